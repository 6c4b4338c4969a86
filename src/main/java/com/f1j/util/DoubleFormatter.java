/*
 * Splits a double into sign, integer, fraction and exponent digit buffers and writes them as text,
 * and separately approximates a value as a fraction. setValue fills negative, intDigits,
 * fracDigits, expNegative and expDigits, which appendTo reads, so setValue must run before each
 * appendTo; formatDefault and formatWithDigits call both in that order. approximate instead sets
 * negative, wholePart, numerator and denominator.
 */
package com.f1j.util;

import com.f1j.math.DoubleCodec;

public class DoubleFormatter implements ParseConstants
{
    boolean negative;
    boolean expNegative;

    int exponent;

    TextBuffer intDigits = new TextBuffer();
    TextBuffer fracDigits = new TextBuffer();
    TextBuffer expDigits = new TextBuffer();

    /**
     * Results of approximate only; setValue does not touch them.
     */
    double wholePart;
    double numerator;
    double denominator;


    public DoubleFormatter()
    {
    }

    /**
     * Format using a precision of 15 and a width of 20.
     */
    public void formatDefault(double value, TextBuffer buffer, CharTableEntry cte)
    {
        // With width 20, E notation is used only once the decimal position exceeds 21 or is at
        // most -19.
        setValue(value, 15, 20, true, 0);
        appendTo(buffer, cte);
    }

    /**
     * Format using the specified precision and a width of 20.
     */
    public void formatWithDigits(double value, int precision, TextBuffer buffer, CharTableEntry cte)
    {
        setValue(value, precision, 20, true, 0);
        appendTo(buffer, cte);
    }

    /**
     * Output shape is [-]digits[sep fraction][E±exponent]; empty integer digits print as '0', the
     * separator is cte.displayChar, and a one-digit exponent gets a leading zero, so 5 prints as
     * E+05.
     */
    public void appendTo(TextBuffer buffer, CharTableEntry cte)
    {
        if (negative)
        {
            buffer.grow(1);
            buffer.chars[buffer.length++] = '-';
        }

        if (intDigits.length == 0)
        {
            buffer.grow(1);
            buffer.chars[buffer.length++] = '0';
        }
        else
        {
            char[] chars = intDigits.chars;
            int length = intDigits.length;

            buffer.grow(length);
            Obj.arraycopy(chars, 0, buffer.chars, buffer.length, length);
            buffer.length += length;
        }

        if (fracDigits.length != 0)
        {
            buffer.grow(1);
            buffer.chars[buffer.length++] = cte.displayChar;

            char[] chars = fracDigits.chars;
            int length = fracDigits.length;

            buffer.grow(length);
            Obj.arraycopy(chars, 0, buffer.chars, buffer.length, length);
            buffer.length += length;
        }

        if (expDigits.length != 0)
        {
            buffer.grow(1);
            buffer.chars[buffer.length++] = 'E';

            char sign = expNegative ? '-' : '+';

            buffer.grow(1);
            buffer.chars[buffer.length++] = sign;

            if (expDigits.length == 1)
            {
                buffer.grow(1);
                buffer.chars[buffer.length++] = '0';
            }

            char[] chars = expDigits.chars;
            int length = expDigits.length;

            buffer.grow(length);
            Obj.arraycopy(chars, 0, buffer.chars, buffer.length, length);
            buffer.length += length;
        }
    }

    /**
     * constW > 0 is the width past which E form is used, 0 forces E form, and a negative value
     * selects fixed point with precision decimals. delTrailingZeros strips fraction zeros;
     * intDigitLimit caps integer digits in E form, with values below 1 treated as 1.
     */
    public void setValue(double number, int precision, int constW, boolean delTrailingZeros, int intDigitLimit)
    {
        double ddd;
        long lll;
        int ttt;

        exponent = 0;
        expNegative = false;
        intDigits.clear();
        fracDigits.clear();
        expDigits.clear();

        // a negative width requests fixed-point output with 'precision' decimals
        boolean fixedWidth = constW < 0;

        // -0.0 is not less than -0.0, so negative zero prints without a sign.
        if ((negative = (number < -0.0)))
        {
            number = -number;
        }

        if (number > 0.0)
        {
            // Infinity is clamped to Double.MAX_VALUE; NaN fails both comparisons and is formatted
            // like zero.
            if (number >= Double.POSITIVE_INFINITY)
            {
                number = Double.MAX_VALUE;
            }

            double m2 = 0.0;
            boolean book = true;

            int jj;

            if (fixedWidth)
            {
                ddd = (precision > 0) ? number * DoubleCodec.pow10(precision) : (precision == 0) ? number : number / DoubleCodec.pow10(-precision);

                // Fixed-point scaling is kept only while the scaled value stays below 1e15; larger
                // values fall back to 15 significant digits.
                if (ddd < 1.0e15)
                {
                    m2 = ddd;
                    exponent = -precision;
                    book = false;
                }
                else
                {
                    precision = 15;
                }
            }

            if (book)
            {
                // scale to 'precision' significant digits
                jj = precision - DoubleCodec.decimalExponent(number);

                // exponent records the power of ten removed, so the digits times ten to exponent
                // give the value back.
                exponent -= jj;

                // Scaling by more than 10^308 in one step would need a power of ten beyond the
                // double range, so the excess is applied first.
                if (jj > 308)
                {
                    ttt = jj - 308;
                    number = (ttt > 0) ? number * DoubleCodec.pow10(ttt) : (ttt == 0) ? number : number / DoubleCodec.pow10(-ttt);
                    jj = 308;
                }

                m2 = (jj > 0) ? number * DoubleCodec.pow10(jj) : (jj == 0) ? number : number / DoubleCodec.pow10(-jj);
            }

            // round to 15 significant digits
            jj = 14 - (int) (Math.log(m2) / DoubleCodec.LN10);

            // Rounds to 15 significant digits, e.g. m2 = 314.159 gives jj = 12, ddd =
            // 314159000000000.5 truncated to 314159000000000, scaled back to 314.159; adding 0.5
            // and truncating then appends 314.
            ddd = (jj > 0) ? m2 * DoubleCodec.pow10(jj) : (jj == 0) ? m2 : m2 / DoubleCodec.pow10(-jj);

            ddd += 0.5;

            lll = (long) ddd;

            ddd = (double) lll;

            jj = -jj;

            ddd = (jj > 0) ? ddd * DoubleCodec.pow10(jj) : (jj == 0) ? ddd : ddd / DoubleCodec.pow10(-jj);

            ddd += 0.5;

            intDigits.appendLong((long) ddd);
        }

        // Zero input leaves intDigits empty and outside fixed mode a '0' is written. In fixed mode
        // a value that rounds to a lone 0 is emptied and loses its sign, so a tiny negative value
        // never prints with a minus sign.
        switch (intDigits.length)
        {
        case 0:
            negative = false;
            if (!fixedWidth)
            {
                intDigits.grow(1);
                intDigits.chars[intDigits.length++] = '0';
            }
            break;
        case 1:
            if (fixedWidth)
            {
                if (intDigits.chars[0] == '0')
                {
                    intDigits.length = 0;
                    negative = false;
                }
            }
            break;
        default:
        }

        // e is the decimal point's position among the digits; with constW 20 E form starts when e
        // exceeds 21 or is at most -19.
        boolean eForm = constW == 0;

        if (!eForm && constW > 0)
        {
            int e = intDigits.length + exponent;
            if (e > constW + 1 || e <= -(constW - 1))
            {
                eForm = true;
            }
        }

        if (!eForm)
        {
            // A positive exponent appends that many zeros; a negative one builds the fraction from
            // the last -exponent digits, padded in front with zeros when there are fewer digits,
            // e.g. digits 5 with exponent -3 give fraction 005.
            if (exponent > 0)
            {
                intDigits.grow(exponent);
                while (exponent-- > 0)
                {
                    intDigits.chars[intDigits.length++] = '0';
                }
            }
            else if (exponent < 0)
            {
                int minW = -exponent;
                ttt = minW;

                if (ttt > intDigits.length)
                {
                    ttt = intDigits.length;
                }

                fracDigits.replaceRange(intDigits, intDigits.length - ttt, 0, ttt);

                if (ttt < minW)
                {
                    fracDigits.prependRepeated('0', 0, minW - ttt);
                }
            }
            exponent = 0;
        }
        else
        {
            // Trailing zeros move into the exponent, then digits past intDigitLimit move to the
            // fraction and raise the exponent by their count; digits 12300 with exponent 0 and
            // limit 1 become 1, fraction 23, exponent 4.
            while (intDigits.length > 1 && intDigits.chars[intDigits.length - 1] == '0')
            {
                exponent++;
                intDigits.length--;
            }

            if (intDigitLimit < 1)
            {
                intDigitLimit = 1;
            }
            if (intDigits.length > intDigitLimit)
            {
                exponent += intDigits.length - intDigitLimit;

                fracDigits.replaceRange(intDigits, intDigitLimit, 0, intDigits.length - intDigitLimit);
            }

            if ((expNegative = (exponent < 0)))
            {
                exponent = -exponent;
            }

            expDigits.appendInt(exponent);

            // The fraction is cut to precision digits without rounding.
            if (fracDigits.length > precision)
            {
                fracDigits.length = precision;
            }
        }

        // Only fraction zeros are removed; integer and exponent digits stay.
        if (delTrailingZeros)
        {
            while (fracDigits.length > 0 && fracDigits.chars[fracDigits.length - 1] == '0')
            {
                fracDigits.length--;
            }
        }
    }

    /**
     * Finds numerator and denominator for the magnitude of valueIn, leaving the sign in negative.
     * A nonzero desiredNumerator is used as the denominator; otherwise denominators from 1 up to
     * below DoubleCodec.pow10(limitDenominatorTo) are tried. A nonzero includeWholePart moves the
     * whole part into wholePart so only the fraction is approximated.
     */
    void approximate(double valueIn, int includeWholePart, int limitDenominatorTo, int desiredNumerator)
    {
        boolean bDesiredNumerator = desiredNumerator != 0;

        wholePart = 0.0;
        denominator = (bDesiredNumerator ? desiredNumerator : 1.0);
        double valueFractional; // fractional portion

        final double range;
        double error;
        double bestError;
        double candidate;

        if ((negative = (valueIn < 0.0)))
        {
            valueIn = -valueIn;
        }

        range = (bDesiredNumerator) ? denominator : DoubleCodec.pow10(limitDenominatorTo);

        // rounding threshold for the whole part depends on the denominator range
        error = (range - 2.0) / (range - 1.0);

        // The threshold is 1 / (2 * (range - 1)); with range 10 it is 1/18, so 2.96 counts as
        // whole 3 with fraction 0.
        error = 1.0 - error;
        error /= 2.0;

        error = Math.floor(valueIn + error); // whole part

        // Raising valueIn to the rounded-up whole number keeps the fraction from going negative.
        if (valueIn < error)
        {
            valueIn = error;
        }

        valueFractional = valueIn - error;

        if (includeWholePart != 0)
        {
            valueIn = valueFractional; // only the fractional part is approximated

            wholePart = error;
        }

        if (bDesiredNumerator)
        {
            // The fixed denominator is applied to the fraction alone, even when includeWholePart
            // is 0.
            numerator = Math.floor(valueFractional * denominator + 0.5);
        }
        else
        {
            if (valueFractional != 0.0)
            {
                bestError = Double.MAX_VALUE;

                // For 0.75 with range 10, denominators 1 and 2 err by 0.25, 3 by 0.083, and 4 is
                // exact, so the search stops there with numerator 3.
                candidate = Math.floor(1.0 / valueFractional) - 1.0;

                if (candidate < 1.0)
                {
                    candidate = 1.0;
                }

                // search for the denominator with the smallest error
                while (candidate < range)
                {
                    error = Math.floor(valueFractional * candidate + 0.5) / candidate;
                    error = Math.abs(error - valueFractional);

                    if (error < bestError)
                    {
                        denominator = candidate;
                        bestError = error;

                        if (error < 0.00000000000001)
                        {
                            break;
                        }
                    }

                    candidate += 1.0;
                }
            }

            // valueIn is still the whole value when includeWholePart is 0, so 2.75 gives 11/4
            // instead of 3/4.
            numerator = Math.floor(valueIn * denominator + 0.5);
        }

        // A zero numerator is normalised to 0/1.
        if (numerator == 0.0)
        {
            denominator = 1.0;
        }
    }
}

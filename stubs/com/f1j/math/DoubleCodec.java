// Stand-in for the component's DoubleCodec: exact powers of ten and decimal exponents for the
// number formatter, and the 8-byte little-endian IEEE form in which the binary file records
// store a double.
package com.f1j.math;

public final class DoubleCodec
{
    public static final double LN10 = Math.log(10.0);

    /** 10^i for i = 0..308, each read from its decimal text so that it is the nearest double. */
    private static final double[] s_pow10 = new double[309];

    static
    {
        for (int i = 0; i < s_pow10.length; i++)
            s_pow10[i] = Double.parseDouble("1E" + i);
    }

    /**
     * 10 to the power n; infinity above 10^308.
     */
    public static double pow10(int n)
    {
        if (n < 0)
            return 1.0 / pow10(-n);

        return n < s_pow10.length ? s_pow10[n] : Double.POSITIVE_INFINITY;
    }

    /**
     * The exponent e with 10^(e-1) <= d < 10^e, for a positive finite d: d written as 0.ddd
     * times 10^e (so 1234.5 gives 4, 0.05 gives -1), which is what the formatter scales by to
     * keep a given number of significant digits.
     */
    public static int decimalExponent(double d)
    {
        int e = (int) Math.floor(Math.log10(d));

        // log10 can be one off next to a power of ten
        if (e > -308 && e < 308)
        {
            if (d < pow10(e))
                e--;
            else if (d >= pow10(e + 1))
                e++;
        }

        return e + 1;
    }

    /**
     * Writes d into buffer[offset..offset+7], low byte first.
     */
    public static void encode(double d, byte[] buffer, int offset)
    {
        long bits = Double.doubleToLongBits(d);

        for (int i = 0; i < 8; i++, bits >>>= 8)
            buffer[offset + i] = (byte) bits;
    }
}

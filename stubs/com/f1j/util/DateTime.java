// Stand-in for the component's DateTime: a date and time of day with its spreadsheet serial
// number (m_nNumber: days since 1899-12-30, time as the fraction of a day, keeping the
// spreadsheet convention that serial 60 is 29 February 1900 and serials 1 to 59 run from
// 1 January 1900). It reads dates and times typed in the Group's locale and splits serial numbers
// for the date and time formats.
package com.f1j.util;

import java.time.LocalDate;

public class DateTime
{
    public double m_nNumber;

    public int m_nYear;
    public int m_nMonth;        // 1..12
    public int m_nDay;          // 1..31; 0 for serial 0
    public int m_nDayOfWeek;    // 0 = Sunday
    public int m_nHour;
    public int m_nMinute;
    public int m_nSecond;
    public int m_nMillisecond;

    private static final long BASE_EPOCH_DAY = LocalDate.of(1899, 12, 30).toEpochDay();

    /**
     * Serial number of the date fields plus the time fields; false, leaving m_nNumber as it was,
     * when the fields are no valid date between 1900 and 9999 (a year of 0 means time only).
     */
    public boolean dateTimeToNumber()
    {
        double days = 0.0;

        if (m_nYear != 0)
        {
            if (m_nYear < 1900 || m_nYear > 9999 || m_nMonth < 1 || m_nMonth > 12 || m_nDay < 1)
                return false;
            if (m_nYear == 1900 && m_nMonth == 2 && m_nDay == 29)
                days = 60;
            else
            {
                if (m_nDay > LocalDate.of(m_nYear, m_nMonth, 1).lengthOfMonth())
                    return false;
                days = LocalDate.of(m_nYear, m_nMonth, m_nDay).toEpochDay() - BASE_EPOCH_DAY;
                if (days < 61)
                    days--;
            }
        }
        m_nNumber = days + (((m_nHour * 60.0 + m_nMinute) * 60.0 + m_nSecond) * 1000.0 + m_nMillisecond) / 86400000.0;

        return true;
    }

    /**
     * Splits a serial number into the date and time fields, the time rounded to the millisecond.
     * False for numbers outside 0 to the end of the year 9999.
     */
    public boolean numberToDateTime(double number)
    {
        if (!(number >= 0.0 && number < 2958466.0))
            return false;
        m_nNumber = number;
        long days = (long) Math.floor(number);
        long ms = Math.round((number - days) * 86400000.0);
        if (ms >= 86400000L)
        {
            days++;
            ms -= 86400000L;
        }
        m_nHour = (int) (ms / 3600000L);
        m_nMinute = (int) (ms / 60000L % 60);
        m_nSecond = (int) (ms / 1000L % 60);
        m_nMillisecond = (int) (ms % 1000L);

        if (days == 0)
        {
            m_nYear = 1900;
            m_nMonth = 1;
            m_nDay = 0;
            m_nDayOfWeek = 6;
        }
        else if (days == 60)
        {
            m_nYear = 1900;
            m_nMonth = 2;
            m_nDay = 29;
            m_nDayOfWeek = 3;
        }
        else
        {
            LocalDate d = LocalDate.ofEpochDay(BASE_EPOCH_DAY + days + (days < 60 ? 1 : 0));
            m_nYear = d.getYear();
            m_nMonth = d.getMonthValue();
            m_nDay = d.getDayOfMonth();
            m_nDayOfWeek = d.getDayOfWeek().getValue() % 7;
        }

        return days < 2958466L;
    }

    /**
     * Reads the rest of the parser as a date, a time, or a date followed by a time, in the
     * Group's locale: numbers in the locale's date order split by its date separator (or / - .),
     * month names or abbreviations, hours:minutes[:seconds[.fraction]] with the locale's time
     * separator and an optional AM/PM. On success the fields are set and resultCodePt[0] (when
     * given) receives the built-in format that fits the input: 14 m/d/yy, 15 d-mmm-yy, 16 d-mmm,
     * 17 mmm-yy, 18 h:mm AM/PM, 19 h:mm:ss AM/PM, 20 h:mm, 21 h:mm:ss, 22 m/d/yy h:mm.
     */
    public boolean stringToDateTime(Group group, StringParser parser, short[] resultCodePt)
    {
        int start = parser.pos;
        BasicLocaleInfo bli = group.getBasicLocaleInfo();
        ExtendedLocaleInfo eli = group.getExtendedLocaleInfo();
        short code = 0;

        m_nYear = m_nMonth = m_nDay = 0;
        m_nHour = m_nMinute = m_nSecond = m_nMillisecond = 0;

        parser.skipSpaces();
        int dateCode = parseDate(parser, bli, eli);
        if (dateCode < 0)
        {
            parser.pos = start;
            return false;
        }
        parser.skipSpaces();
        int timeCode = parseTime(parser, bli);
        if (timeCode < 0 || (dateCode == 0 && timeCode == 0))
        {
            parser.pos = start;
            return false;
        }
        parser.skipSpaces();
        if (parser.pos < parser.end)
        {
            parser.pos = start;
            return false;
        }

        code = (short) (dateCode != 0 && timeCode != 0 ? 22 : dateCode != 0 ? dateCode : timeCode);
        if (resultCodePt != null)
            resultCodePt[0] = code;

        return true;
    }

    private static boolean isSeparator(short w, short dateSep)
    {
        return w == dateSep || w == '/' || w == '-' || w == '.';
    }

    private static int readNumber(StringParser p, int[] digits)
    {
        int n = 0, count = 0;

        while (p.pos < p.end && p.weights[p.pos] >= '0' && p.weights[p.pos] <= '9' && count < 9)
        {
            n = n * 10 + p.weights[p.pos++] - '0';
            count++;
        }
        digits[0] = count;

        return count == 0 ? -1 : n;
    }

    private static int readMonthName(StringParser p, ExtendedLocaleInfo eli)
    {
        for (int pass = 0; pass < 2; pass++)
        {
            String[] names = pass == 0 ? eli.m_monthNames : eli.m_monthAbbreviations;
            for (int i = 0; i < 12; i++)
            {
                String name = names[i];
                if (name.endsWith("."))
                    name = name.substring(0, name.length() - 1);
                if (name.length() > 0 && p.consumeText(name.toCharArray()))
                {
                    if (p.pos < p.end && p.chars[p.pos] == '.')
                        p.pos++;
                    return i + 1;
                }
            }
        }

        return 0;
    }

    private static int fullYear(int y, int digits)
    {
        return digits > 2 ? y : y < 30 ? 2000 + y : 1900 + y;
    }

    /**
     * 0 when no date comes (the position is kept), the format code of the date read, or -1 when
     * what comes is not a valid date.
     */
    private int parseDate(StringParser p, BasicLocaleInfo bli, ExtendedLocaleInfo eli)
    {
        int start = p.pos;
        short dateSep = bli.m_ctDateSeparator.code;
        int[] nums = new int[3];
        int[] lens = new int[3];
        int[] digits = new int[1];
        int monthAt = -1;
        int n = 0;

        boolean afterSeparator = false;
        while (n < 3)
        {
            int elementStart = p.pos;
            int month = readMonthName(p, eli);
            if (month != 0)
            {
                if (monthAt >= 0)
                    return -1;
                monthAt = n;
                nums[n] = month;
                lens[n++] = 0;
            }
            else
            {
                int v = readNumber(p, digits);
                // no number, or a number followed by the time separator, which starts the time
                if (v < 0 || p.pos < p.end && (p.weights[p.pos] == bli.m_ctTimeSeparator.code || p.weights[p.pos] == ':'))
                {
                    p.pos = elementStart;
                    if (afterSeparator)
                        return -1;
                    break;
                }
                nums[n] = v;
                lens[n++] = digits[0];
            }
            int save = p.pos;
            p.skipSpaces();
            // a comma separates only next to a month name, as in "March 15, 2024"
            afterSeparator = p.pos < p.end && (isSeparator(p.weights[p.pos], dateSep) || p.weights[p.pos] == ',' && monthAt >= 0);
            if (afterSeparator)
            {
                p.pos++;
                p.skipSpaces();
                continue;
            }
            if (p.pos > save && n < 3)
            {
                // spaces alone part a month name from a number
                int peek = p.pos;
                boolean monthNext = readMonthName(p, eli) != 0;
                p.pos = peek;
                if (monthNext || monthAt == n - 1)
                    continue;
            }
            p.pos = save;
            break;
        }
        if (afterSeparator && n == 3)
            return -1;

        if (n == 0)
        {
            p.pos = start;
            return 0;
        }
        if (n == 1)
        {
            // a lone number is no date; let the time parser see it
            p.pos = start;
            return monthAt < 0 ? 0 : -1;
        }

        int year = 0, month, day = 0, code;
        int thisYear = LocalDate.now().getYear();

        if (monthAt >= 0)
        {
            month = nums[monthAt];
            int[] rest = new int[2];
            int[] restLen = new int[2];
            for (int i = 0, j = 0; i < n; i++)
            {
                if (i != monthAt)
                {
                    rest[j] = nums[i];
                    restLen[j++] = lens[i];
                }
            }
            if (n == 3)
            {
                day = rest[0];
                year = fullYear(rest[1], restLen[1]);
                if (restLen[0] > 2)
                {
                    year = fullYear(rest[0], restLen[0]);
                    day = rest[1];
                }
                code = 15;
            }
            else if (restLen[0] > 2 || rest[0] > 31)
            {
                // month and year
                year = fullYear(rest[0], restLen[0]);
                day = 1;
                code = 17;
            }
            else
            {
                // day and month of this year
                day = rest[0];
                year = thisYear;
                code = 16;
            }
        }
        else if (n == 3)
        {
            int y, m, d;
            if (lens[0] > 2 || bli.m_eDateOrder == BasicLocaleInfo.eDateOrderYmd)
            {
                y = 0; m = 1; d = 2;
            }
            else if (bli.m_eDateOrder == BasicLocaleInfo.eDateOrderDmy)
            {
                d = 0; m = 1; y = 2;
            }
            else
            {
                m = 0; d = 1; y = 2;
            }
            year = fullYear(nums[y], lens[y]);
            month = nums[m];
            day = nums[d];
            code = 14;
        }
        else
        {
            // two numbers: month and day in the locale's order, or month and year when the second
            // cannot be a day
            boolean dayFirst = bli.m_eDateOrder == BasicLocaleInfo.eDateOrderDmy;
            if (lens[1] > 2 || nums[1] > 31)
            {
                month = nums[0];
                year = fullYear(nums[1], lens[1]);
                day = 1;
                code = 17;
            }
            else
            {
                month = dayFirst ? nums[1] : nums[0];
                day = dayFirst ? nums[0] : nums[1];
                year = thisYear;
                code = 16;
            }
        }

        if (month < 1 || month > 12 || day < 1 || year < 1900 || year > 9999)
            return -1;
        if (!(year == 1900 && month == 2 && day == 29) && day > LocalDate.of(year, month, 1).lengthOfMonth())
            return -1;
        m_nYear = year;
        m_nMonth = month;
        m_nDay = day;

        return code;
    }

    /**
     * 0 when no time comes, the format code of the time read, or -1 when what comes is not a
     * valid time.
     */
    private int parseTime(StringParser p, BasicLocaleInfo bli)
    {
        int start = p.pos;
        short timeSep = bli.m_ctTimeSeparator.code;
        int[] digits = new int[1];
        int hour = readNumber(p, digits), minute = 0, second = 0, millis = 0;
        boolean hasSeconds = false, hasMinutes = false;

        if (hour < 0)
            return 0;
        if (p.pos < p.end && (p.weights[p.pos] == timeSep || p.weights[p.pos] == ':'))
        {
            p.pos++;
            minute = readNumber(p, digits);
            if (minute < 0 || minute > 59)
                return -1;
            hasMinutes = true;
            if (p.pos < p.end && (p.weights[p.pos] == timeSep || p.weights[p.pos] == ':'))
            {
                p.pos++;
                second = readNumber(p, digits);
                if (second < 0 || second > 59)
                    return -1;
                hasSeconds = true;
                if (p.pos < p.end && p.weights[p.pos] == bli.m_ctDecimalSeparator.code)
                {
                    p.pos++;
                    int frac = readNumber(p, digits);
                    if (frac < 0)
                        return -1;
                    millis = (int) Math.round(frac * Math.pow(10, 3 - digits[0]));
                }
            }
        }

        p.skipSpaces();
        int ampm = 0;
        if (bli.m_stAM != null && p.consumeText(bli.m_stAM.chars))
            ampm = 1;
        else if (bli.m_stPM != null && p.consumeText(bli.m_stPM.chars))
            ampm = 2;
        else if (p.consumeText("AM".toCharArray()) || p.consumeText("A".toCharArray()))
            ampm = 1;
        else if (p.consumeText("PM".toCharArray()) || p.consumeText("P".toCharArray()))
            ampm = 2;

        if (!hasMinutes && ampm == 0)
        {
            p.pos = start;
            return -1;
        }
        if (ampm != 0)
        {
            if (hour < 1 || hour > 12)
                return -1;
            hour = hour % 12 + (ampm == 2 ? 12 : 0);
        }
        else if (hour > 23)
            return -1;

        m_nHour = hour;
        m_nMinute = minute;
        m_nSecond = second;
        m_nMillisecond = millis;

        return ampm != 0 ? (hasSeconds ? 19 : 18) : (hasSeconds ? 21 : 20);
    }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (ChartRecordReader)

    /** Sets the date fields (month 1 to 12); dateTimeToNumber then gives its serial number. */
    public void setDate(int month, int day, int year)
    {
        m_nMonth = month;
        m_nDay = day;
        m_nYear = year;
    }
}

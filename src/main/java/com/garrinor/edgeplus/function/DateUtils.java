package com.garrinor.edgeplus.function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Rewrites date from inputFormat to outputFormat, e.g. "2024-03-05" with "yyyy-MM-dd" and
     * "dd-MM-yyyy" gives "05-03-2024". Text that does not parse is returned as it came.
     */
    public static String changeDateFormate(String date, String inputFormat, String outputFormat) {
        try {
            Date parsed = new SimpleDateFormat(inputFormat).parse(date);
            return new SimpleDateFormat(outputFormat).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}

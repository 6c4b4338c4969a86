/*
 * Defines a checked exception that carries a numeric spreadsheet error code and turns that code
 * into a message from a resource table. Each code constant is also an index into messageIds, which
 * maps it to the string id passed to the Resources lookup. The one-argument constructor,
 * getLocalizedMessage and the static getMessage all read that same table, differing only in the
 * group and locale arguments they pass. The two-argument constructor skips the lookup for the
 * stored message but keeps the code, so getError behaves the same either way. Every lookup indexes
 * the array directly, so codes must stay within 0 to LAST.
 */
package com.f1j.util;

import com.f1j.util.pvt.Resources;

/**
 * Because getLocalizedMessage is overridden, Throwable's toString and printed stack traces show
 * the text looked up again from the code in the default locale, not the text handed to super.
 */
public class F1Exception extends Exception {

    /**
     * Codes run from 1 upward with no gaps, and 0 has no constant but still has a slot in
     * messageIds, so a code is always the same number as its index in that table.
     */
    public static final short GENERAL                                 =  1;
    public static final short BAD_ARGUMENT                            =  2;
    public static final short NO_MEMORY                               =  3;
    public static final short BAD_FORMULA                             =  4;
    public static final short BUF_TOO_SHORT                           =  5;
    public static final short NOT_FOUND                               =  6;
    public static final short BAD_RC                                  =  7;
    public static final short BAD_HSS                                 =  8;
    public static final short TOO_MANY_HSS                            =  9;
    public static final short NO_WORKBOOK                             = 10;
    public static final short UNABLE_TO_OPEN_FILE                     = 11;
    public static final short INVALID_FILE                            = 12;
    public static final short INSERT_SHIFT_OFF_WORKBOOK               = 13;
    public static final short ONLY_ONE_RANGE                          = 14;
    public static final short NOTHING_TO_PASTE                        = 15;
    public static final short BAD_NUMBER_FORMAT                       = 16;
    public static final short TOO_MANY_FONTS                          = 17;
    public static final short TOO_MANY_SELECTED_RANGES                = 18;
    public static final short UNABLE_TO_WRITE_FILE                    = 19;
    public static final short NO_TRANSACTION                          = 20;
    public static final short NOTHING_TO_PRINT                        = 21;
    public static final short PRINT_MARGINS_DONT_FIT                  = 22;
    public static final short CANCEL                                  = 23;
    public static final short UNABLE_TO_INITIALIZE_PRINTER            = 24;
    public static final short STRING_TOO_LONG                         = 25;
    public static final short FORMULA_TOO_LONG                        = 26;
    public static final short UNABLE_TO_OPEN_CLIPBOARD                = 27;
    public static final short PASTE_WOULD_OVERFLOW_SHEET              = 28;
    public static final short LOCKED_CELLS_CANNOT_BE_MODIFIED         = 29;
    public static final short LOCKED_DOCUMENT_CANNOT_BE_MODIFIED      = 30;
    public static final short INVALID_NAME                            = 31;
    public static final short CANT_DELETE_NAME_IN_USE                 = 32;
    public static final short UNABLE_TO_FIND_NAME                     = 33;
    public static final short NO_WINDOW                               = 34;
    public static final short SELECTION                               = 35;
    public static final short TOO_MANY_OBJECTS                        = 36;
    public static final short INVALID_OBJECT_TYPE                     = 37;
    public static final short OBJECT_NOT_FOUND                        = 38;
    public static final short INVALID_REQUEST                         = 39;
    public static final short BAD_VALIDATIONRULE                      = 40;
    public static final short BAD_INPUTMASK                           = 41;
    public static final short VALIDATION_FAILED                       = 42;
    public static final short NO_ODBC_CONNECTION                      = 43;
    public static final short UNABLE_TO_LOAD_ODBC                     = 44;
    public static final short UNSUPPORTED_FEATURE                     = 45;
    public static final short ARRAY_OVERFLOW                          = 46;
    public static final short MUST_HAVE_LOCK                          = 47;
    public static final short UNSUPPORTED_SQL_TYPE                    = 48;
    public static final short PARTIAL_ARRAY_FORMULA_CANNOT_BE_MODIFIED= 49;
    public static final short DUPLICATE_SHEET_NAME                    = 50;
    public static final short CANNOT_UNDO                             = 51;
    public static final short CANNOT_REDO                             = 52;
    public static final short PARTIAL_MERGED_CELL_CANNOT_BE_MODIFIED  = 53;
    public static final short CANNOT_UPDATE_REGISTRY                  = 54;
    public static final short CANNOT_DELETE_LAST_VISIBLE_SHEET        = 55;
    public static final short CANNOT_HIDE_LAST_VISIBLE_SHEET          = 56;
    public static final short DUPLICATE_NAME                          = 57;
    public static final short DP_XSLTProcessorNotFound                = 58;    
    public static final short DP_DataTypeNotSupport                   = 59;
    public static final short DP_BadCellFormattingMode                = 60;
    public static final short DP_XSLTDocumentInvalid                  = 61;
    public static final short CANNOT_PERFORM_OPERATION_ON_MERGED_CELLS= 62;
    public static final short CANNOT_PERFORM_OPERATION_ON_ARRAY_ENTERED_CELLS= 63;
    public static final short INVALID_PASSWORD                        = 64; 
    public static final short FILE_FORMAT_NOT_SECURE                  = 65; 
    public static final short ENCRYPTION_SCHEME_UNAVAILABLE           = 66; 
    public static final short TOO_MANY_COLORS_TO_ENCODE_GIF           = 67; 
    public static final short NOT_AVAILABLE_IN_SAFE_MODE              = 68; 
    public static final short POSSIBLE_DATA_LOSS                      = 69; 
    public static final short UNSUPPORTED_ENCRYPTION_ALGORITHM        = 70;
    public static final short CANNOT_PERFORM_ON_PROTECTED_SHEET       = 71;

    /**
     * Codes 72 to 77 continue without a gap, but their string ids in messageIds jump to 167
     * through 172 instead of matching the code, so their text can only be found through the table,
     * never by using the code as a string id.
     */
    public static final short INVALID_PARAMETER_TYPE                  = 72;
    public static final short INVALID_VALUE_FOR_PARAMETER_TYPE        = 73;
    public static final short CANNOT_SET_DATA_IN_CHART_DATASOURCE     = 74;
    public static final short XML_PARSER_NOT_FOUND                    = 75;
    public static final short NOT_ALL_QUERIES_ARE_EXECUTED            = 76;
    public static final short CANNOT_MODIFY_PARAMETER                 = 77;

    /**
     * New codes need three changes together: the constant, an entry appended to messageIds at the
     * index equal to the code, and LAST moved to it. Without the table entry, every lookup for the
     * new code throws ArrayIndexOutOfBoundsException.
     */
    public static final short LAST                                    = CANNOT_MODIFY_PARAMETER;

    // Resource string id for each error code, indexed by error code
    private static final int[] messageIds = {
            0,
            1,                                                    // 1
            2,                                                    // 2
            3,                                                    // 3
            4,                                                    // 4
            5,                                                    // 5
            6,                                                    // 6
            7,                                                    // 7
            8,                                                    // 8
            9,                                                    // 9
            10,                                                   // 10
            11,                                                   // 11
            12,                                                   // 12
            13,                                                   // 13
            14,                                                   // 14
            15,                                                   // 15
            16,                                                   // 16
            17,                                                   // 17
            18,                                                   // 18
            19,                                                   // 19
            20,                                                   // 20
            21,                                                   // 21
            22,                                                   // 22
            23,                                                   // 23
            24,                                                   // 24
            25,                                                   // 25
            26,                                                   // 26
            27,                                                   // 27
            28,                                                   // 28
            29,                                                   // 29
            30,                                                   // 30
            31,                                                   // 31
            32,                                                   // 32
            33,                                                   // 33
            34,                                                   // 34
            35,                                                   // 35
            36,                                                   // 36
            37,                                                   // 37
            38,                                                   // 38
            39,                                                   // 39
            40,                                                   // 40
            41,                                                   // 41
            42,                                                   // 42
            43,                                                   // 43
            44,                                                   // 44
            45,                                                   // 45
            46,                                                   // 46
            47,                                                   // 47
            48,                                                   // 48
            49,                                                   // 49
            50,                                                   // 50
            51,                                                   // 51
            52,                                                   // 52
            53,                                                   // 53
            54,                                                   // 54
            55,                                                   // 55
            56,                                                   // 56
            57,                                                   // 57
            58,                                                   // 58
            59,                                                   // 59
            60,                                                   // 60
            61,                                                   // 61
            62,                                                   // 62
            63,                                                   // 63
            64,                                                   // 64
            65,                                                   // 65
            66,                                                   // 66
            67,                                                   // 67
            68,                                                   // 68
            69,                                                   // 69
            70,                                                   // 70
            71,                                                   // 71

            167,                                                    // 72
            168,                                                    // 73
            169,                                                    // 74
            170,                                                    // 75
            171,                                                    // 76
            172                                                     // 77
    };

    /**
     * Set once by either constructor and never changed afterwards; getLocalizedMessage reads it
     * again on every call.
     */
    private short errorCode;

    /**
     * The code must be between 0 and LAST. Anything else, including a negative short, throws
     * ArrayIndexOutOfBoundsException inside the super call, before errorCode is assigned. Example:
     * NOT_FOUND (6) reads messageIds[6], which is 6, while XML_PARSER_NOT_FOUND (75) reads
     * messageIds[75], which is 170.
     */
    public F1Exception(short errorCode) {
        // Looks up the message with a null group and a fixed second argument, whereas
        // getLocalizedMessage asks the locale factory for its default. The getMessage() and
        // getLocalizedMessage() texts are therefore fetched with different locale arguments.
        super( Resources.getResources(null, 1415342).getString(messageIds[errorCode]) );
        // Stored after super because Java requires the superclass constructor call to come first.
        this.errorCode = errorCode;
    }


    /**
     * Accepts any code without checking it, since this constructor does no lookup. A code outside
     * 0 to LAST is still stored, and getLocalizedMessage will then throw
     * ArrayIndexOutOfBoundsException.
     */
    public F1Exception(short errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }


    /**
     * Returns the code given to the constructor, so handlers can branch on the number instead of
     * parsing message text.
     */
    public short getError() {
        return errorCode;
    }


    /**
     * Looks the text up again from the stored code on every call, using the factory's current
     * default locale. The result therefore ignores any message given to the two-argument
     * constructor and follows any later change to that default.
     */
    public String getLocalizedMessage() {
        return Resources.getResources(null, Locale.s_localeInfoFactory.getDefault()).getString(messageIds[errorCode]);
    }

    /**
     * Gives the text for a code without building an exception, with the caller choosing the group
     * and locale id. It uses the same messageIds mapping and the same 0 to LAST range as the
     * constructor. Example: CANNOT_MODIFY_PARAMETER (77) maps to string id 172.
     */
    public static String getMessage(short errorCode,Group group,int localeId) {
        return Resources.getResources(group,localeId).getString(messageIds[errorCode]);
    }
}

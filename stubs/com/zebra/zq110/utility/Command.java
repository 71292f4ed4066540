/*
 * Stand-in for the ZQ110 SDK's command table (com.zebra.zq110.utility.Command), which no registry
 * serves: the byte sequences ZQ110 sends, taken from the public ESC/POS command set. Alternatives
 * that ZQ110 counts with one length (alignment, font, underline, emphasized, reverse, print
 * direction) have equal lengths. The paper-mode, calibration and card-reader commands are the
 * printer maker's own and not part of that set: they are empty, so nothing is sent for them.
 */
package com.zebra.zq110.utility;

public final class Command {

    public static final byte LINE_FEED = 0x0a; // LF
    public static final byte[] FORM_FEED = {0x0c}; // FF: print the page, back to standard mode
    public static final byte[] INITIALIZATION = {0x1b, 0x40}; // ESC @

    public static final byte[] ALIGNMENT_LEFT = {0x1b, 0x61, 0x00}; // ESC a n
    public static final byte[] ALIGNMENT_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] ALIGNMENT_RIGHT = {0x1b, 0x61, 0x02};

    public static final byte[] DEVICE_FONT_A = {0x1b, 0x4d, 0x00}; // ESC M n
    public static final byte[] DEVICE_FONT_B = {0x1b, 0x4d, 0x01};
    public static final byte[] DEVICE_FONT_C = {0x1b, 0x4d, 0x02};

    public static final byte[] UNDERLINE_OFF = {0x1b, 0x2d, 0x00}; // ESC - n
    public static final byte[] UNDERLINE_1DOT_THICK = {0x1b, 0x2d, 0x01};
    public static final byte[] UNDERLINE_2DOT_THICK = {0x1b, 0x2d, 0x02};

    public static final byte[] EMPHASIZED_OFF = {0x1b, 0x45, 0x00}; // ESC E n
    public static final byte[] EMPHASIZED_ON = {0x1b, 0x45, 0x01};

    public static final byte[] REVERSE_OFF = {0x1d, 0x42, 0x00}; // GS B n
    public static final byte[] REVERSE_ON = {0x1d, 0x42, 0x01};

    public static final byte[] CHARACTER_SIZE = {0x1d, 0x21}; // GS ! n, the size byte follows

    public static final byte[] ABSOLUTE_POSITION = {0x1b, 0x24}; // ESC $ nL nH
    public static final byte[] ABSOLUTE_VERTICAL_POSITION = {0x1d, 0x24}; // GS $ nL nH

    public static final byte[] PAGE_MODE = {0x1b, 0x4c}; // ESC L
    public static final byte[] STANDARD_MODE = {0x1b, 0x53}; // ESC S
    public static final byte[] PRINT_AREA = {0x1b, 0x57}; // ESC W x, y, width, height follow
    public static final byte[] PRINT_DIRECION_LEFT_TO_RIGHT = {0x1b, 0x54, 0x00}; // ESC T n
    public static final byte[] PRINT_DIRECION_BOTTOM_TO_TOP = {0x1b, 0x54, 0x01};
    public static final byte[] PRINT_DIRECION_RIGHT_TO_LEFT = {0x1b, 0x54, 0x02};
    public static final byte[] PRINT_DIRECION_TOP_TO_BOTTOM = {0x1b, 0x54, 0x03};

    public static final byte[] RASTER_BIT_IMAGE_NORMAL = {0x1d, 0x76, 0x30, 0x00}; // GS v 0, m = 0

    // GS a n: automatic status back for drawer, online, error and paper states, or none
    public static final byte[] ENABLE_ASB = {0x1d, 0x61, 0x0f};
    public static final byte[] DISABLE_ASB = {0x1d, 0x61, 0x00};

    // GS ( A pL pH n m: test print of the printer status on the roll
    public static final byte[] SELF_TEST = {0x1d, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};

    // NV graphics, GS ( L pL pH m fn ...: define (fn 67, monochrome), print (fn 69, with the
    // scale x = y = 1 after the key code), delete one (fn 66) and delete all (fn 65, "CLR")
    public static final byte[] NV_IMAGE_DEFINITION = {0x1d, 0x28, 0x4c};
    public static final byte[] NV_IMAGE_DEFINITION_FUNCTION = {0x30, 0x43, 0x30};
    public static final byte[] NV_IMAGE_PRINT = {0x1d, 0x28, 0x4c, 0x06, 0x00, 0x30, 0x45};
    public static final byte[] NV_IMAGE_PRINT_FOOTER = {0x01, 0x01};
    public static final byte[] NV_IMAGE_REMOVAL = {0x1d, 0x28, 0x4c, 0x04, 0x00, 0x30, 0x42};
    public static final byte[] NV_IMAGE_ALL_REMOVAL = {0x1d, 0x28, 0x4c, 0x05, 0x00, 0x30, 0x41, 0x43, 0x4c, 0x52};

    // the maker's own commands, outside the public set
    public static final byte[] BLACK_MARK_MODE = {};
    public static final byte[] RECEIPT_MODE = {};
    public static final byte[] AUTOMATIC_CALIBRATION = {};
    public static final byte[] MSR_SET_123TRACK_READER_MODE = {};
    public static final byte[] MSR_CANCEL_READER_MODE = {};

    private Command() {
    }
}

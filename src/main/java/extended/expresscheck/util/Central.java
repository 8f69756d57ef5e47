/*
 * Holds the application-wide constants: folder paths under the ExpressCheck directory, error codes
 * checked by Ui.processError, icons, colors and fonts. It also supplies the logger factory that
 * the utility classes use, and every logger it returns shares one rolling file appender built
 * during class initialization. Field order matters here. The paths, logger context and appender
 * are declared before the icons because Ui.createImage runs while this class is being initialized,
 * and Ui's own static logger calls back into getLogger at that point.
 */
package extended.expresscheck.util;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import org.slf4j.LoggerFactory;

import pos.PosUtil;

import sqwat.PosFont;
import sqwat.PosImage;

public class Central {
    
    public static final String VERSION = "Express Check 1.6";

    /**
     * Every other path below is built from this folder, and static fields initialize in textual
     * order, so it has to come first.
     */
    public static final String EXPRESSCHECK_PATH = PosUtil.makePath("ExpressCheck");
    public static final String ICONS_PATH = EXPRESSCHECK_PATH + File.separator + "icons";
    public static final String CONFIG_PATH = EXPRESSCHECK_PATH + File.separator + "config";
    public static final String LOG_PATH = EXPRESSCHECK_PATH + File.separator + "logs";

    private static final String LOG_FILE_NAME = "expresscheck";
    /**
     * The cast succeeds only when logback is the SLF4J binding in use.
     */
    private static final LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();
    private static final RollingFileAppender<ILoggingEvent> fileAppender = getFileAppender();

    /**
     * Ui.processError compares ErrorBody.getCode with this value and returns without showing
     * anything on a match.
     */
    public static final int ERROR_CODE_REFRESH = 2007;
    /**
     * Ui.processError compares Response.getStatus with this value and opens the reconnection
     * dialog on a match.
     */
    public static final int ERROR_CODE_FATAL_ERROR = 999;

    /**
     * Each icon is loaded once, at class initialization, from the icons folder. createImage
     * returns null for a missing or unreadable file, so any of these constants can be null.
     */
    public static final PosImage IMAGE_CALENDAR = Ui.createImage(ICONS_PATH, "calendar.png");
    public static final PosImage IMAGE_SCROLL_DOWN = Ui.createImage(ICONS_PATH, "arrow-down.png");
    public static final PosImage IMAGE_SCROLL_DOWN_DISABLED = Ui.createImage(ICONS_PATH, "arrow-down-disabled.png");
    public static final PosImage IMAGE_SCROLL_UP = Ui.createImage(ICONS_PATH, "arrow-up.png");
    public static final PosImage IMAGE_SCROLL_UP_DISABLED = Ui.createImage(ICONS_PATH, "arrow-up-disabled.png");
    public static final PosImage IMAGE_BACK = Ui.createImage(ICONS_PATH, "back.png");
    public static final PosImage IMAGE_NEXT = Ui.createImage(ICONS_PATH, "next.png");
    public static final PosImage IMAGE_BACK_DISABLED = Ui.createImage(ICONS_PATH, "back_disabled.png");
    public static final PosImage IMAGE_NEXT_DISABLED = Ui.createImage(ICONS_PATH, "next_disabled.png");
    public static final PosImage IMAGE_ERASE = Ui.createImage(ICONS_PATH, "erase.png");
    public static final PosImage IMAGE_EXPRESSCHECK = Ui.createImage(ICONS_PATH, "expresscheck_logo.png");
    public static final PosImage IMAGE_CLOSE = Ui.createImage(ICONS_PATH, "close.png");
    public static final PosImage IMAGE_SETTINGS = Ui.createImage(ICONS_PATH, "ic_settings.png");

    /**
     * Plain RGB colors; several fonts below reuse them, so they are declared first.
     */
    public static final Color COLOR_JADE = new Color(0, 183, 119);
    public static final Color COLOR_TURQUOISE = new Color(123, 194, 193);
    public static final Color COLOR_GOLD_SAND = new Color(233, 196, 140);
    public static final Color COLOR_GALLERY = new Color(240, 240, 240);
    public static final Color COLOR_HAWKES_BLUE = new Color(234, 239, 254);
    public static final Color COLOR_DUSTY_GRAY = new Color(150, 150, 150);
    public static final Color COLOR_ALTO = new Color(221, 221, 221);
    public static final Color COLOR_DODGER_BLUE = new Color(5, 119, 187);
    public static final Color COLOR_ALABASTER = new Color(247, 247, 247);
    public static final Color COLOR_LILY_WHITE = new Color(230, 246, 255);
    public static final Color COLOR_ALICE_BLUE = new Color(246, 251, 255);
    public static final Color COLOR_ALIZARIN_CRIMSON = new Color(237, 27, 26);
    
    /**
     * All fonts are SansSerif in sizes 12 to 30; those with REGULAR in the name are plain and all
     * others are bold.
     */
    public static final PosFont FONT_BLUE_SMALL = new PosFont("SansSerif", Font.BOLD, 12, Color.BLUE);
    public static final PosFont FONT_BLUE_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, Color.BLUE);
    public static final PosFont FONT_BLUE_MEDIUM_REGULAR = new PosFont("SansSerif", Font.PLAIN, 15, Color.BLUE);

    public static final PosFont FONT_DODGER_BLUE_SMALL = new PosFont("SansSerif", Font.BOLD, 12, COLOR_DODGER_BLUE);
    public static final PosFont FONT_DODGER_BLUE_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, COLOR_DODGER_BLUE);
    public static final PosFont FONT_DODGER_BLUE_LARGE = new PosFont("SansSerif", Font.BOLD, 22, COLOR_DODGER_BLUE);
    public static final PosFont FONT_DODGER_BLUE_LARGER = new PosFont("SansSerif", Font.BOLD, 30, COLOR_DODGER_BLUE);

    public static final PosFont FONT_GREEN_SMALL = new PosFont("SansSerif", Font.BOLD, 12, COLOR_JADE);
    public static final PosFont FONT_GREEN_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, COLOR_JADE);

    public static final PosFont FONT_BLACK_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, Color.BLACK);
    public static final PosFont FONT_BLACK_BIG = new PosFont("SansSerif", Font.BOLD, 18, Color.BLACK);
    public static final PosFont FONT_BLACK_SMALL = new PosFont("SansSerif", Font.BOLD, 12, Color.BLACK);
    public static final PosFont FONT_BLACK_REGULAR_SMALL = new PosFont("SansSerif", Font.PLAIN, 12, Color.BLACK);
    public static final PosFont FONT_BLACK_REGULAR_MEDIUM = new PosFont("SansSerif", Font.PLAIN, 15, Color.BLACK);
    public static final PosFont FONT_BLACK_REGULAR_BIG = new PosFont("SansSerif", Font.PLAIN, 18, Color.BLACK);

    public static final PosFont FONT_ORANGE_SMALL = new PosFont("SansSerif", Font.BOLD, 12, Central.COLOR_GOLD_SAND);
    public static final PosFont FONT_ORANGE_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, Central.COLOR_GOLD_SAND);

    public static final PosFont FONT_TURQUOISE_MEDIUM = new PosFont("SansSerif", Font.BOLD, 15, COLOR_TURQUOISE);
    public static final PosFont FONT_RED_REGULAR_MEDIUM = new PosFont("SansSerif", Font.PLAIN, 15, COLOR_ALIZARIN_CRIMSON);
    public static final PosFont FONT_TURQUOISE_SMALL = new PosFont("SansSerif", Font.BOLD, 12, COLOR_TURQUOISE);

    /**
     * Attaches the shared file appender to the named logger before returning it, so its output
     * also reaches the rolling log file. The returned logback Logger also fits the SLF4J Logger
     * type that other classes store.
     */
    public static Logger getLogger(String c) {
        Logger l = loggerContext.getLogger(c);
        l.addAppender(fileAppender);
        return l;
    }

    public static Logger getLogger(Class<?> c) {
        return getLogger(c.getCanonicalName());
    }

    /**
     * Builds the logback pieces by hand. Each one gets the logger context and is started before
     * fa.start(), and the encoder and rolling policy take the appender as their parent.
     */
    private static RollingFileAppender<ILoggingEvent> getFileAppender() {
        SizeBasedTriggeringPolicy<ILoggingEvent> tp = new SizeBasedTriggeringPolicy<>();
        // The active log file rolls over once it passes 5 MB.
        tp.setMaxFileSize(FileSize.valueOf("5MB"));
        tp.setContext(loggerContext);
        tp.start();

        RollingFileAppender<ILoggingEvent> fa = new RollingFileAppender<>();
        fa.setName("file");
        fa.setFile(LOG_PATH + File.separator + LOG_FILE_NAME + ".log");
        fa.setTriggeringPolicy(tp);
        fa.setAppend(true);
        fa.setContext(loggerContext);

        PatternLayoutEncoder le = new PatternLayoutEncoder();
        // Timestamps are written in UTC, followed by level, thread, and source file and line.
        le.setPattern("%date{\"yyyy-MM-dd'T'HH:mm:ss\", UTC} %level [%thread] [%file:%line] %msg%n");
        le.setParent(fa);
        le.setContext(loggerContext);
        le.start();

        FixedWindowRollingPolicy rp = new FixedWindowRollingPolicy();
        // Rolled files are gzip-compressed and numbered 1 to 10, with expresscheck.1.log.gz the
        // newest. On each rollover the files shift up one index and the one past 10 is dropped, so
        // at most ten archives exist.
        rp.setFileNamePattern(LOG_PATH + File.separator + LOG_FILE_NAME + ".%i.log.gz");
        rp.setMinIndex(1);
        rp.setMaxIndex(10);
        rp.setParent(fa);
        rp.setContext(loggerContext);
        rp.start();

        fa.setEncoder(le);
        fa.setRollingPolicy(rp);
        fa.start();
        return fa;
    }

}

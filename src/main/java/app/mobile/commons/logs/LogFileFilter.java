package app.mobile.commons.logs;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the log files of the logs directory: plain files whose name ends in ".log".
 */
public class LogFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".log");
    }
}

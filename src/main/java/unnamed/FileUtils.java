package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The part of the name after its last dot, or "" when the name has none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static ArrayList readLines(File file, Charset charset) throws IOException {
        ArrayList lines = new ArrayList();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static void writeText(OutputStream output, String text, Charset charset) throws IOException {
        output.write(text.getBytes(charset));
    }

    /**
     * Deletes the file, or the folder with everything in it; true when all of it is gone.
     */
    public static boolean deleteRecursively(File file) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= deleteRecursively(child);
            }
        }
        return file.delete() && deleted;
    }
}

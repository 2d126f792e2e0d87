/*
 * Deletes a file or a whole directory tree, emptying each directory depth first before removing
 * it.
 */
package unnamed;

import java.io.File;

/**
 * 删除文件；目录连同其中的内容一起删除
 */
public class FileDeleter {

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            // A null or missing path returns false.
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Failures among the children are ignored; a directory that still holds children fails
        // here and returns false.
        return file.delete();
    }
}

/*
 * Contract for a file store: readiness and range checks, listing files overall or by type,
 * deleting files, counting, and writing bytes or text.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileStore {
    boolean isReady();

    boolean isInRange(int from, int to);

    List<File> getFilesForType(int type);

    List<File> listFiles();

    void deleteFiles(List<File> files);

    void clear();

    int size();

    void writeBytes(byte[] bytes) throws IOException;

    void writeText(String text) throws IOException;
}

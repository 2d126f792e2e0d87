/*
 * Holds an upload response filled by Gson, which matches fields to JSON keys by name, except
 * serverFileName, which is read from realName. Only id has a getter; toString prints all fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class FileUploadResult {

    private long id;
    private String fileName;
    private long fileSize;
    @SerializedName("realName")
    private String serverFileName;
    private String ext;
    private String md5;

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "FileUploadResult{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", serverFileName='" + serverFileName + '\'' +
                ", ext='" + ext + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}

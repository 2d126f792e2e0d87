package unnamed;

public interface FileUploadApi {

    /**
     * Path is relative to the client's base URL. Each call carries one fileClass value and a
     * single part.
     */
    @bvw(a = "fileserver/file/upload")
    @bvt
    atu<ApiResponse<FileUploadResult>> uploadFile(
            @bwb(a = "fileClass") String fileClass,
            @bvy bqm.c part);

}

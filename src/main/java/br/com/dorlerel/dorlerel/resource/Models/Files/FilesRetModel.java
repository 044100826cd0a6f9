/*
 * Target type for the api/action/pdf response body: Gson fills ret with FileModel entries, and
 * FilesUtil passes that list on to its caller.
 */
package br.com.dorlerel.dorlerel.resource.Models.Files;

import java.util.List;

public class FilesRetModel {

    private List<FileModel> ret;

    public FilesRetModel(List<FileModel> ret) {
        this.ret = ret;
    }

    public List<FileModel> getRet() {
        return ret;
    }

    public void setRet(List<FileModel> ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "{" +
                ret +
                '}';
    }
}

/*
 * Holds a FileModel array behind a getter and setter; the constructor and setter store the given
 * array reference as is, without copying it.
 */
package br.com.dorlerel.dorlerel.resource.Models.Files;

public class ListFileModel {

    private FileModel[] filesModels;

    public ListFileModel(FileModel[] filesModels) {
        this.filesModels = filesModels;
    }

    public FileModel[] getFilesModels() {
        return filesModels;
    }

    public void setFilesModels(FileModel[] filesModels) {
        this.filesModels = filesModels;
    }

    @Override
    public String toString() {
        return "ListFileModel{" +
                "filesModels=" + filesModels +
                '}';
    }
}

/*
 * Title and URL of one process file; ProcessFilesFragment opens getUrl on tap.
 */
package br.com.dorlerel.dorlerel.resource.Models.Files;

public class FileModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

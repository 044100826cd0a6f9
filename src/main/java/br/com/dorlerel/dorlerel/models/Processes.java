/*
 * Holds one title string, set by the constructor and returned by its getter.
 */
package br.com.dorlerel.dorlerel.models;

public class Processes {
    private String processTitle;

    public Processes(String animalName) {
        this.processTitle = animalName;
    }

    public String getAnimalName() {
        return processTitle;
    }
}

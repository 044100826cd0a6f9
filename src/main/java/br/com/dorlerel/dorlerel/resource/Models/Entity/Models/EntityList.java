/*
 * Holds a settable EntityModel list; setListEntities stores the given reference and getList
 * returns it.
 */
package br.com.dorlerel.dorlerel.resource.Models.Entity.Models;

import java.util.List;

public class EntityList {

    public List<EntityModel> myEntidadesList;

    public void setListEntities(List<EntityModel> obj){
        myEntidadesList = obj;

    }

    public List<EntityModel> getList() {
        return myEntidadesList;
    }

}

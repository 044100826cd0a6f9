/*
 * Holds the EntityModel list that EntityUtil parses from the api/user/clients response; Gson fills
 * the private ret field by its name, and callers read it through getRet.
 */
package br.com.dorlerel.dorlerel.resource.Models.Entity;

import br.com.dorlerel.dorlerel.resource.Models.Entity.Models.EntityModel;

import java.util.List;

public class EntityReturn {

    public EntityReturn(List<EntityModel> ret) {
        this.ret = ret;
    }

    public List<EntityModel> getRet() {
        return ret;
    }

    public void setRet(List<EntityModel> ret) {
        this.ret = ret;
    }

    private List<EntityModel> ret;

    @Override
    public String toString() {
        return "UserReturn{" +
                "ret=" + ret +
                '}';
    }
}

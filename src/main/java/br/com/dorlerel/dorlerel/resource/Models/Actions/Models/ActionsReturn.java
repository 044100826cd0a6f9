/*
 * Wraps a list of ActionModel under the single field ret, the shape a JSON response body is mapped
 * into; getters, setters and toString only expose that list.
 */
package br.com.dorlerel.dorlerel.resource.Models.Actions.Models;

import java.util.List;

public class ActionsReturn {

    public List<ActionModel> ret;

    public ActionsReturn(List<ActionModel> actionModels) {
        this.ret = actionModels;
    }

    public List<ActionModel> getRet() {
        return ret;
    }

    public void setRet(List<ActionModel> ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "ActionsReturn{" +
                "ret=" + ret +
                '}';
    }
}

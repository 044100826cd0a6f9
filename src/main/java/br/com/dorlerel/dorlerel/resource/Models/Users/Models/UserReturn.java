/*
 * Wraps one UserModel in a mutable holder, settable by constructor or setter without checks.
 */
package br.com.dorlerel.dorlerel.resource.Models.Users.Models;

public class UserReturn {
    private UserModel ret;

    public UserModel getRet() {
        return ret;
    }

    public void setRet(UserModel ret) {
        this.ret = ret;
    }

    public UserReturn(UserModel ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        // String concatenation prints "ret=null" when no model is held, rather than throwing.
        return "UserReturn{" +
                "ret=" + ret +
                '}';
    }
}

/*
 * Describes one API scope through chained setters: a unique code, a name, a prompt text, and the
 * plugin/action pairs the scope covers. Each setter and addAction return this, so a definition can
 * be built in a single expression.
 */
package com.quaviro.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Api定义
 */
public class ApiScopeDefiner {

    protected String scopeCode; //api唯一性编号
    protected String name;  //名称
    protected String tipContent; //提示文案

    /**
     * The list is created with the object, so getActionList never returns null. addAction appends
     * without any check, so duplicate pairs and null entries are kept.
     */
    protected List<ApiScopeAction> actionList = new ArrayList<>();

    public String getScopeCode() {
        return scopeCode;
    }

    //设置api唯一性编号
    public ApiScopeDefiner setScopeCode(String scopeCode) {
        this.scopeCode = scopeCode;
        return this;
    }

    public String getName() {
        return name;
    }

    //设置api名称
    public ApiScopeDefiner setName(String name) {
        this.name = name;
        return this;
    }

    public String getTipContent() {
        return tipContent;
    }

    //设置提示文案
    public ApiScopeDefiner setTipContent(String tipContent) {
        this.tipContent = tipContent;
        return this;
    }

    //添加api对应的plugin与action
    public ApiScopeDefiner addAction(ApiScopeAction action){
        actionList.add(action);
        return this;
    }

    public List<ApiScopeAction> getActionList() {
        // This returns the internal list itself, so changes the caller makes alter this
        // definition.
        return actionList;
    }

    /**
     * A simple plugin/action pair. Unlike the outer class, its setters return nothing, so they
     * cannot be chained.
     */
    public static class ApiScopeAction {
        protected String plugin; //插件编号
        protected String action; //插件动作

        public ApiScopeAction(String plugin, String action) {
            this.plugin = plugin;
            this.action = action;
        }

        public String getPlugin() {
            return plugin;
        }

        public void setPlugin(String plugin) {
            this.plugin = plugin;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

}

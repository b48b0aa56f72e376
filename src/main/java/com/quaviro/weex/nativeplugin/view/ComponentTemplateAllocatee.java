/*
 * Hands out a fixed pool of Weex component classes and links each one to a native view builder.
 * Callers use alloc to bind a string key and builder to a free template class and register that
 * class with Weex. When Weex builds a ComponentTemplateBase, it calls getViewBuilder with its own
 * class to get the builder back. The static list is the only state shared between the two steps.
 */
package com.quaviro.weex.nativeplugin.view;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.google.common.base.Function;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentTemplateAllocatee {

    /**
     * Filled once, in list order, by the static initializer, so the first slot is
     * ComponentTemplate1.
     */
    public static List<Rela> relas = new ArrayList<>();

    static {
        init();
    }

    public static void init() {
        relas.add(new Rela(ComponentTemplate1.class));
        relas.add(new Rela(ComponentTemplate2.class));
        relas.add(new Rela(ComponentTemplate3.class));
        relas.add(new Rela(ComponentTemplate4.class));
        relas.add(new Rela(ComponentTemplate5.class));
        relas.add(new Rela(ComponentTemplate6.class));
        relas.add(new Rela(ComponentTemplate7.class));
        relas.add(new Rela(ComponentTemplate8.class));
        relas.add(new Rela(ComponentTemplate9.class));
        relas.add(new Rela(ComponentTemplate10.class));
        relas.add(new Rela(ComponentTemplate11.class));
        relas.add(new Rela(ComponentTemplate12.class));
    }

    /**
     * Binding lasts as long as the list entry, so a key keeps its class; for example, "map" claims
     * ComponentTemplate1, "chart" then claims ComponentTemplate2, and a second "map" returns
     * ComponentTemplate1 again.
     */
    public static Class<? extends WXComponent> alloc(String key, Function<INativeViewChannel, INativeView> viewBuilder) {
        Rela rela = null;
        // Scans in registration order and stops at the first slot that either already holds this
        // key or is still free; a null key throws NullPointerException here.
        for (Rela rel : relas) {
            if (key.equals(rel.key)) {
                return rel.templateCls;
            }
            if (!rel.isBusy()) {
                rela = rel;
                break;
            }
        }
        // Reached once all twelve slots are bound to other keys.
        if (rela == null) {
            throw new RuntimeException("Not enough component template!");
        } else {
            rela.key = key;
            rela.viewBuilder = viewBuilder;
            return rela.templateCls;
        }
    }

    /**
     * Returns null when the class is not in the list or its slot has not yet been claimed.
     */
    public static Function<INativeViewChannel, INativeView> getViewBuilder(Class<? extends WXComponent> templateCls) {
        for (Rela rel : relas) {
            if (rel.templateCls.equals(templateCls)) {
                return rel.viewBuilder;
            }
        }
        return null;
    }

    static class Rela {

        protected String key;

        protected Class<? extends WXComponent> templateCls;

        protected Function<INativeViewChannel, INativeView> viewBuilder;

        public Rela(Class<? extends WXComponent> templateCls) {
            this.templateCls = templateCls;
        }

        /**
         * A slot counts as taken once it has a builder, whether or not its key is set.
         */
        public boolean isBusy() {
            return viewBuilder != null;
        }
    }

}

// Replacement for DBFlow's BaseContentProvider (renamed com.quaviro.android.dbflow): only the PropertyConverter the generated tables declare.
package com.quaviro.android.dbflow.runtime;

import android.content.ContentProvider;

import com.quaviro.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider extends ContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String name);
    }
}

// Replacement for DBFlow's Model (renamed com.quaviro.android.dbflow): a row object that can save and delete itself.
package com.quaviro.android.dbflow.structure;

public interface Model {

    void save();

    void delete();
}

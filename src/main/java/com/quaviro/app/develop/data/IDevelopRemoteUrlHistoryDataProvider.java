/*
 * Defines the storage operations for remote url history: create, list, look up, save and delete
 * entries by url.
 */
package com.quaviro.app.develop.data;

import java.util.List;

public interface IDevelopRemoteUrlHistoryDataProvider {
    IDevelopRemoteUrlHistoryModel createInstance();

    List<IDevelopRemoteUrlHistoryModel> getHistorys();

    void delete(String url);

    IDevelopRemoteUrlHistoryModel getByUrl(String url);

    void save(IDevelopRemoteUrlHistoryModel iDevelopRemoteUrlHistoryModel);
}

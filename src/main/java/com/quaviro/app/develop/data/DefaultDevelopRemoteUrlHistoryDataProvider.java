/*
 * Implements the history data provider on DBFlow, reading and writing DevelopRemoteUrlHistoryModel
 * rows keyed by url.
 */
package com.quaviro.app.develop.data;

import com.quaviro.android.dbflow.sql.language.Delete;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel_Table;

import java.util.ArrayList;
import java.util.List;

public class DefaultDevelopRemoteUrlHistoryDataProvider implements IDevelopRemoteUrlHistoryDataProvider {
    @Override
    public IDevelopRemoteUrlHistoryModel createInstance() {
        return new DevelopRemoteUrlHistoryModel();
    }

    @Override
    public List<IDevelopRemoteUrlHistoryModel> getHistorys() {
        List<IDevelopRemoteUrlHistoryModel> resourceList = new ArrayList<>();
        // Returns at most 50 entries, most recently used first, because the false argument sorts
        // lastUsedDate in descending order. The results are copied into a list typed by the
        // interface.
        resourceList.addAll(
                new Select()
                        .from(DevelopRemoteUrlHistoryModel.class)
                        .orderBy(DevelopRemoteUrlHistoryModel_Table.lastUsedDate, false)
                        .limit(50)
                        .queryList()
        );
        return resourceList;
    }

    @Override
    public void delete(String url) {
        new Delete()
                .from(DevelopRemoteUrlHistoryModel.class)
                .where(DevelopRemoteUrlHistoryModel_Table.url.eq(url))
                .execute();
    }

    @Override
    public IDevelopRemoteUrlHistoryModel getByUrl(String url) {
        // querySingle yields null when no row has this url.
        return (IDevelopRemoteUrlHistoryModel) new Select()
                .from(DevelopRemoteUrlHistoryModel.class)
                .where(DevelopRemoteUrlHistoryModel_Table.url.eq(url))
                .querySingle();
    }

    /**
     * The argument must be a DevelopRemoteUrlHistoryModel, because the cast throws for any other
     * implementation; save writes the row keyed by its url.
     */
    @Override
    public void save(IDevelopRemoteUrlHistoryModel iDevelopRemoteUrlHistoryModel) {
        ((DevelopRemoteUrlHistoryModel) iDevelopRemoteUrlHistoryModel).save();
    }
}

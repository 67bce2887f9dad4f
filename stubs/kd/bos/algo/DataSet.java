// Stand-in for the host platform: query rows in memory.
package kd.bos.algo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {

    public static int openCount;

    final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
        openCount++;
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(rows, right.rows);
    }

    /**
     * Only says whether any row exists, since this stub has no next(); the platform's DataSet is
     * read row by row with hasNext() and next().
     */
    public boolean hasNext() {
        return !rows.isEmpty();
    }

    @Override
    public void close() {
        openCount--;
    }
}

// Stand-in for the host platform: a join in memory, keeping the left rows that have a match.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class JoinDataSet extends DataSet {

    private final List<DynamicObject> right;

    JoinDataSet(List<DynamicObject> left, List<DynamicObject> right) {
        super(new ArrayList<>(left));
        this.right = right;
    }

    public JoinDataSet on(String leftKey, String rightKey) {
        rows.removeIf(l -> right.stream().noneMatch(r -> Objects.equals(l.get(leftKey), r.get(rightKey))));
        return this;
    }

    public JoinDataSet select(String[] fields) {
        return this;
    }

    public DataSet finish() {
        return this;
    }
}

// Stand-in for the host platform: the in-memory store never fails, so no rollback is needed.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}

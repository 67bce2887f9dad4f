// Stand-in for the host platform: an slf4j logger.
package kd.bos.logging;

public interface Log extends org.slf4j.Logger {
}

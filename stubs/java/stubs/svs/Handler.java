/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): one business code.
 */
package stubs.svs;

/** Answers one business code; an exception answers state 1 (failure). */
public interface Handler {

	Reply handle(Request req) throws Exception;
}

package sybeVel;

/**
 * Queries return text; commands return nothing to the caller.
 */
public interface FISText {
    /**
     * Executes a query.
     * @param cmd, command to execute.
     * @return String data returned by the query.
     */
    String ExtQuery(String cmd);

    /**
     * Executes a command.
     * @param cmd, command to execute.
     */
    void ExtCmd(String cmd);
}

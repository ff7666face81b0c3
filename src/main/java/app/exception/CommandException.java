/*
 * Checked exception carrying only a message for failed command execution.
 */
package app.exception;

/**
 * 指令执行类异常
 */
public class CommandException
        extends Exception
{
    public CommandException(String msg)
        {
        super(msg);
    }
}

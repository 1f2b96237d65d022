package hik.common.hi.core.function.utils.Action;

/**
 * 执行命令<br>
 * <p>由ActionManager统一管理</p>
 */
public interface Command {
    /**
     * Called at most once per burst, for its last command.
     */
    void execute();

    /**
     * 指令类型（属性分类）
     *
     * @return 类型整型数值
     */
    int getOperationType();
}

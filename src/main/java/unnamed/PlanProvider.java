package unnamed;

/**
 * Supplies a Plan, together with a flag saying whether this provider is enabled.
 */
public interface PlanProvider {
    public boolean isEnabled();

    public Plan getPlan();
}

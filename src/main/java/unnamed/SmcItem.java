package unnamed;

/**
 * Smart card entry of the troubleshooter (its list is kept but never filled).
 */
public class SmcItem {
}

package unnamed;

// Implemented by screens that can clear their inputs; nothing calls through it.
public interface Resettable {
}

package wow.funny.model;

/**
 * This class has no members.
 */
public class Stub {
}

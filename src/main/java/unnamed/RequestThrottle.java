package unnamed;

/**
 * The lock the disk cache holds around its record of when each url was last asked of the network
 * (isValid, markRequested, clear), so one request at a time reads or writes that record.
 */
public class RequestThrottle {
}

package extended.expresscheck.data;

/**
 * Reply to a master account verification; only its success is used.
 */
public class VerifyAccountResponse {
}

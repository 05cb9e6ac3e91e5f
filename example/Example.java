/*
 * Authenticates one user from the command-line arguments and then runs one user sync round,
 * printing what comes back. PF.init has to run first, because both PFAuth.authenticate and
 * PF.syncUsers post to the URL that init stores. The optional fourth argument picks a plain-text
 * PIN; without it, standard mode is used. The anonymous handler prints each pending change and
 * accepts it, and describe turns its new PIN into readable text.
 */
import net.melvevia.pfsdk.NewPin;
import net.melvevia.pfsdk.PF;
import net.melvevia.pfsdk.PFAuth;
import net.melvevia.pfsdk.PFAuthResult;
import net.melvevia.pfsdk.POS1NewPin;
import net.melvevia.pfsdk.PlainTextNewPin;
import net.melvevia.pfsdk.PlainTextPinInfo;
import net.melvevia.pfsdk.SHA1NewPin;
import net.melvevia.pfsdk.StandardPinInfo;
import net.melvevia.pfsdk.UserSyncHandler;

/**
 * Authenticates one user, then runs one user sync round.
 * Run: java -cp target/classes example/Example.java URL USERNAME PHONE [PIN]
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // A second init in the same JVM throws AlreadyInitializedException.
        PF.init(args[0]);
        // The null country code and extension are still sent, each as an empty element, because
        // PF.appendText writes "" for null.
        PFAuthResult result = PFAuth.authenticate(args[1], null, args[2], null,
            args.length > 3 ? new PlainTextPinInfo(args[3]) : new StandardPinInfo());
        System.out.println("authenticated: " + result.getAuthenticated());
        System.out.println("call status: " + result.getCallStatusString() + " (" + result.getCallStatus() + ")");
        if (result.getMessageError() != null) {
            System.out.println("refused: error id " + result.getMessageErrorId() + ", " + result.getMessageError());
        }

        PF.syncUsers(new UserSyncHandler()
        {
            @Override
            public boolean onChangedInfo(ChangedInfo info)
            {
                System.out.println("change " + info.requestId + ": username=" + info.username
                    + " newPin=" + describe(info.newPin) + " pinChangeRequired=" + info.pinChangeRequired
                    + " phoneNumber=" + info.phoneNumber + " extension=" + info.extension
                    + " countryCode=" + info.countryCode + " secondsSinceChange=" + info.secondsSinceChange);
                // Returning true adds this change's requestId to the acknowledgement, so syncUsers
                // acknowledges every change it printed.
                return true;
            }
        });
    }

    private static String describe(NewPin pin)
    {
        if (pin instanceof PlainTextNewPin) {
            return "plainText " + ((PlainTextNewPin)pin).getString();
        }
        if (pin instanceof SHA1NewPin) {
            return "sha1 " + ((SHA1NewPin)pin).getHexString() + " salt " + ((SHA1NewPin)pin).getSaltString();
        }
        if (pin instanceof POS1NewPin) {
            return "pos1 " + ((POS1NewPin)pin).getHexString();
        }
        // Also reached when pin is null, which happens when the change had no newPin element,
        // because instanceof is false for null.
        return "null";
    }
}

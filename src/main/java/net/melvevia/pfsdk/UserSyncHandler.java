package net.melvevia.pfsdk;

/**
 * Base class for a user sync object.  Subclasses override
 * {@link #onChangedInfo(ChangedInfo)} to process changed user
 * information.
 */
public class UserSyncHandler
{
    /**
     * The constructor is protected, so instances come from subclasses or from this package.
     */
    protected UserSyncHandler() {}

    /**
     * Called when there is a new user change to process.
     * <p>
     * You may throw a {@link ChangedInfoSkippedException}
     * if you don't care to process the object on the current thread.
     *
     * @param info A object containing the new information.
     * @return {@code true} if the info was successfully passed to
     *     your code backend.  The default implementation returns
     *     {@code false}.
     * @throws ChangedInfoSkippedException if you don't wish
     *     to process the object on the current thread.
     */
    public boolean onChangedInfo(ChangedInfo info)
        throws ChangedInfoSkippedException
    {
        // The default returns false, meaning the change was not handed to a backend. It never
        // throws the skip exception.
        return false;
    }

    /**
     * Exception object that should be thrown when the current thread
     * will not process the given object.
     */
    public static class ChangedInfoSkippedException extends PFException
    {
        /**
         * Constructs a simple exception.
         */
        public ChangedInfoSkippedException()
        {
            // The message is fixed and no cause is recorded, so getCause() returns null.
            super("The ChangedInfo was skipped.");
        }
    }

    /**
     * Class representing changed user data.  This class is a struct.
     * For each member, {@code null} means that the value has not
     * changed.
     */
    public static class ChangedInfo
    {
        /**
         * The username the change applies to.
         */
        public String username = null;


        /**
         * The id of the change request.  This can be used in parallel
         * processing to determine which thread should process this data.
         */
        public String requestId = null;

        /**
         * Means that the password has changed.
         */
        public NewPin newPin = null;
        
        /**
         * Means that the pin change required flag has now been set
         * or unset.
         */
        public Boolean pinChangeRequired = null;

        /**
         * Means that the phone number entry has changed.
         */
        public String phoneNumber = null;

        /**
         * Means that the extension entry has changed.
         */
        public String extension = null;

        /**
         * Means that the country code has changed.
         */
        public String countryCode = null;

        /**
         * The number of seconds since the change.
         */
        public Long secondsSinceChange = null;
    }
}

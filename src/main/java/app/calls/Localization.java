/*
 * Picks the text set by the default locale's language at each call: "hi" gives a CallerStrings,
 * any other language the English Strings. Each call builds a new object, so a locale change shows
 * at the next call, and a change to one instance's public fields stays in that instance. Texts
 * containing "###" carry a marker the caller replaces, as ReminderTask does with the number.
 */
package app.calls;

import java.util.Locale;

/**
 * The SDK's texts in the language of the default locale: Hindi from CallerStrings, English
 * otherwise.
 */
public class Localization {

    /**
     * Protected, so only this package and subclasses can create one; the texts come from the
     * static getInstance.
     */
    protected Localization() {
    }

    /**
     * Only the lower-case language code is compared, so every country variant, such as hi_IN,
     * takes the same branch.
     */
    public static Strings getInstance() {
        if ("hi".equals(Locale.getDefault().getLanguage())) {
            return new CallerStrings();
        }
        // Every other language, and a default locale with an empty language code, falls back to
        // English.
        return new Strings();
    }

    /**
     * Every text of the SDK, in English; a language subclass sets its own values in its
     * constructor.
     */
    public static class Strings {
        /**
         * Every field starts with its English text, so a subclass that reassigns only some fields
         * shows English for the rest.
         */
        public String spamCaller = "Spam caller";
        public String searchResults = "Search results";
        public String unknownContact = "Unknown contact";
        public String writeEmail = "Write an e-mail";
        public String setReminder = "Set a reminder";
        public String getAdDiscount = "Get rid of ads";
        public String contactOnWhatsapp = "Contact on WhatsApp";
        public String contactViaSkype = "Contact via Skype";
        public String searchOnGoogle = "Search on Google";
        public String warnFriends = "Warn your friends";
        public String option = "Option";
        public String description = "Description";
        public String planned = "Sponsored";
        public String install = "Install";
        public String endCall = "End call";
        public String lookUpContact = "Look up contact";
        public String enterName = "Enter a name";
        public String cancel = "Cancel";
        /**
         * ReminderTask uses this both as the notification channel name on API 26 and up and as the
         * notification title.
         */
        public String reminder = "Reminder";
        /**
         * ReminderTask replaces every "###" with the number: for 0123 the text becomes "Call back
         * 0123".
         */
        public String callBackNumber = "Call back ###";
        public String avoidSpamCall = "Avoid spam calls";
        /**
         * Holds the same "###" marker as callBackNumber, standing where the number goes; the two
         * line breaks put the second sentence in its own paragraph.
         */
        public String spamWarningMessage = "Hi, I want to let you know that I get spam calls from this number: ###\n\nYou can block known spammers with a caller ID app.";
        /**
         * The trailing space is part of the text, so anything joined onto its end stays a word
         * apart.
         */
        public String contactShareMessage = "Hi, I want to share this contact with you. Tap the attachment to save it.\n"
                + "Get a caller ID app to identify unknown numbers. ";
        public String contactSuggestion = "Contact suggestion";
        public String previously = "Previously";
        public String numberBlocked = "This number is blocked";
        public String numberUnblocked = "This number was unblocked";
        public String reminderSet = "Reminder set";
        public String chooseTime = "Choose a time";
        public String fiveMinutes = "5 minutes";
        public String thirtyMinutes = "30 minutes";
        public String oneHour = "1 hour";
        public String timeNotSet = "Time not set";
        public String cannotTalkCallLater = "Can't talk now, I'll call you later";
        public String cannotTalkSendMessage = "Can't talk now, send me a message";
        public String onTheWay = "I'm on my way";
        public String customMessage = "Custom message";
        public String sms = "SMS";
        public String allowBlockContact = "Do you really want to block this contact?";
        public String noResultsBadNetwork = "No results because of a poor network";
        public String privateNumber = "Private number...";
        public String searching = "Searching...";
        public String callComplete = "Call completed";
        public String noAnswer = "No answer";
        public String other = "Other";
        public String redial = "Redial";
        public String callNow = "Call now!";
        public String save = "Save";
        /**
         * Uses "##1" as its marker, not "###", so a replace of "###" leaves it untouched; whoever
         * fills it must replace "##1".
         */
        public String missedCallOn = "Missed call on: ##1";
        public String contactSaved = "Contact saved";
        public String newContact = "New contact";
        public String send = "Send";
        /**
         * Starts with a space, so it reads correctly only when joined right after another word.
         */
        public String inSuffix = " received in";
        public String contactsReceived = "Received in contacts";
        public String reviewOptional = "Write a review (optional)";
        public String writeReview = "Write a review";
        public String ratingSent = "Rating sent";
        public String rateThisCompany = "Rate this company";
        public String settings = "Settings";
        public String callerIdSettings = "Caller ID settings";
        public String missedCall = "Missed call";
        public String missedCallInfoOptions1 = "After a missed call, see options about the number.";
        public String fullCall = "Completed call";
        /**
         * Holds the same text as missedCallInfoOptions1, as noResponse does as noAnswer; each is a
         * separate field, so editing one leaves the other unchanged.
         */
        public String missedCallInfoOptions2 = "After a missed call, see options about the number.";
        public String noResponse = "No answer";
        public String unansweredCallInfo = "After an unanswered call, see options about the number.";
        public String realTimeCallerId = "Real-time caller ID";
        public String identifyCallers = "Identify callers, even those not in your contacts";
        public String additional = "Additional";
        public String showCallerIdForContacts = "Show caller ID for contacts in the phonebook";
        public String realTimeCallerIdPlacement = "Real-time caller ID placement";
        public String placement = "Placement";
        public String top = "Top";
        public String middle = "Middle";
        public String bottom = "Bottom";
        public String introduction = "Introduction";
        public String usageAndPrivacyTerms = "Read the usage and privacy terms";
        public String version = "Version";
        public String currentScreen = "Current screen";
        public String changeMinutes = "Changes take effect in a few minutes";
        public String pleaseFocus = "Please note";
        public String realTimeCallerIdOnly = "Real-time caller ID can only be active when at least one other option is on.";
        /**
         * WicSettings takes this as the WIC's default name, read once for each WicSettings
         * instance.
         */
        public String unknownCaller = "Unknown caller";
        public String callerIdAfterUnlisted = "After a call from outside your contacts, caller ID shows options about the number.";
        public String freeCallerId = "Free caller ID";
        /**
         * The doubled "\n" makes blank lines between the paragraphs; the last line names the terms
         * as plain text and carries no link.
         */
        public String freeCallerIdNote = "There is now a free caller ID that identifies who calls you.\n"
                + "\n"
                + "Turn caller ID on or off in the settings at any time.\n"
                + "\n"
                + "Read the usage and privacy terms";
        /**
         * A longer form of freeCallerIdNote that states acceptance of the terms instead of
         * pointing to them.
         */
        public String freeCallerIdNoteFull = "There is now a free caller ID that identifies who calls you.\n"
                + "\n"
                + "By using it you accept the licence and privacy terms. If you do not agree, turn caller ID off in the settings.";
        /**
         * Same text as settings, as saveButton is to save and unknownContactLabel to
         * unknownContact; each changes on its own.
         */
        public String settingsMenu = "Settings";
        public String goToApp = "Go to app";
        public String block = "Block";
        public String map = "Map";
        public String like = "Like";
        public String unknownContactLabel = "Unknown contact";
        public String editPhoneNumberInfo = "Edit the phone number's information:";
        public String helpIdentifyNumber = "Help others identify this number";
        public String requiredThanks = "Sure - happy to help!";
        public String thanksHelp = "Thanks for helping!";
        public String businessNumber = "Business number";
        public String category = "Category";
        public String businessName = "Business name";
        public String saveButton = "Save";
        public String firstName = "First name";
        public String lastName = "Last name";
        public String address = "Address";
        public String pinCode = "Postcode";
        public String city = "City";
        public String fillAllFields = "Please fill in all fields";
        public String screenNotShownAgain = "Don't show this screen again for this number";
        public String ok = "OK";
        public String appPermissionsNeeded = "The app needs these permissions for all its features:";
        public String permissionsExplanation = "Why the permissions";
        public String finalStep = "Final step";
        public String thanksEnjoy = "Great! Now allow drawing over other apps to use the free caller ID. Then just press \"Back\".";
        public String tab1Text = "Unknown callers";
        public String tab2Text = "Contacts";
    }
}

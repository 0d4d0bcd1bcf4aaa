package app.calls;

/**
 * Supplies the Hindi text for the caller screens by overriding the inherited fields of
 * Localization.Strings; it declares no fields of its own, so every name assigned below must
 * already exist in that superclass or its supertypes. The class is final and the constructor
 * protected, so instances can be created only from code in the app.calls package.
 */
public final class CallerStrings extends Localization.Strings {
    /**
     * All assignments run once per instance, inside this constructor, so a new instance carries
     * the full Hindi set as soon as it is constructed.
     */
    protected CallerStrings() {

        spamCaller = "स्पैम कॉलर";
        searchResults = "परिणाम खोज";
        // This holds the same text as unknownContactLabel further down; the two are separate
        // fields, so editing one leaves the other unchanged.
        unknownContact = "अज्ञात संपर्क";
        writeEmail = "ईमेल लिखें";
        setReminder = "रिमाइंडर निर्धारित करें";
        getAdDiscount = "विज्ञापनों से छुटकारा पाएं";
        contactOnWhatsapp = "व्हाट्सैप पर संपर्क करें";
        contactViaSkype = "स्काइप से संपर्क करें";
        searchOnGoogle = "गूगल पर सर्च करें";
        warnFriends = "अपने दोस्तों को चेतावनी दें";
        option = "विकल्प";
        description = "विवरण";
        planned = "प्रायोजित";
        install = "इन्स्टॉल करें";
        endCall = "कॉल खत्म करें";
        lookUpContact = "संपर्क पता करें";
        enterName = "नाम लिखें";
        cancel = "रद्द करें";
        reminder = "रिमाइंडर";
        // The literal marker ### sits inside the sentence; any code that fills it in has to match
        // these three characters exactly, so translations should keep them unchanged.
        callBackNumber = "### को वापस कॉल करें";
        avoidSpamCall = "स्पैम कॉल से बचें";
        // The message uses the same ### marker, and \n\n inserts a blank line before the second
        // paragraph. The escaped \" keeps the feature name in quotation marks inside the Java
        // literal.
        spamWarningMessage = "नमस्कार, हम आपको यह बताना चाहते हैं हमें इस नंबर से स्पैम कॉल आ रहे हैं: ### \n\nयदि आप सामान्य स्पैमरों को ब्लॉक करना चाहते हैं तो कृपया CIA ऐप डाउनलोड करें और \"सामान्य स्पैमर ब्लॉक\" फंक्शन का प्रयोग करें।";
        // The first piece ends with \n, so the second sentence starts on its own line; the second
        // piece ends with a trailing space.
        contactShareMessage = "नमस्कार, मैं आपसे यह संपर्क साझा करना चाहता हूं। इस संपर्क को सहेजने के लिए कृपया अटैचमेंट पर क्लिक करें।\n" +
            "अज्ञात नंबरों का पता लगाने के लिए CIA डाउनलोड करें। ";
        contactSuggestion = "संपर्क सुझाव";
        previously = "पूर्ववत";
        numberBlocked = "यह नंबर ब्लॉक है";
        numberUnblocked = "इस नंबर को अनब्लॉक किया गया";
        reminderSet = "रिमाइंडर निर्धारित हुआ";
        chooseTime = "समय चुनें";
        fiveMinutes = "5 मिनट";
        thirtyMinutes = "30 मिनट";
        oneHour = "1 घंटा";
        timeNotSet = "समय निर्धारन";
        cannotTalkCallLater = "अभी बात नहीं कर सकता, मैं आपको बाद में कॉल करता हूं";
        cannotTalkSendMessage = "अभी बात नहीं कर सकता, मुझे संदेश भेजें";
        onTheWay = "रास्ते में हूं";
        customMessage = "कस्टम संदेश";
        sms = "एसएमएस";
        allowBlockContact = "या आप सचमुच इस संपर्क को ब्लॉक करना चाहते हैं?";
        noResultsBadNetwork = "खराब नेटवर्क क्षेत्र के कारण कोई परिणाम नहीं मिला";
        privateNumber = "निजी नंबर...";
        searching = "खोज रहे हैं...";
        callComplete = "कॉल पूर्ण";
        // This holds the same text as noResponse below, though the two are kept as separate
        // fields.
        noAnswer = "कोई उत्तर नहीं";
        other = "अन्य";
        redial = "पुनः डायल करें";
        callNow = "अभी कॉल करें!";
        // This holds the same text as saveButton further down.
        save = "सहेजें";
        // This string uses a different marker, ##1, rather than ###, so any replacement that
        // matches only ### would leave this one untouched.
        missedCallOn = "##1 : पर मिस्ड कॉल";
        contactSaved = "संपर्क सहेजा गया";
        newContact = "नया संपर्क";
        send = "भेजें";
        // The leading space lets this suffix be appended directly after another word without
        // running the two together.
        inSuffix = " में प्राप्त";
        contactsReceived = "संपर्कों में प्राप्त";
        reviewOptional = "समीक्षा लिखें (वैकल्पिक)";
        writeReview = "समीक्षा लिखें";
        ratingSent = "रेटिंग भेजी गई";
        rateThisCompany = "इस कंपनी को आँके";
        // This holds the same text as settingsMenu below.
        settings = "सेटिंग्स";
        callerIdSettings = "कॉलर आईडी सेटिंग्स";
        missedCall = "मिस्ड कॉल";
        // The text here is character-for-character the same as missedCallInfoOptions2, so both
        // lines must be edited if the wording should stay in step.
        missedCallInfoOptions1 = "किसी मिस्ड कॉल के बाद उस नंबर से जुड़ी जानकारी के कई विकल्पों के साथ";
        fullCall = "पूर्ण कॉल";
        missedCallInfoOptions2 = "किसी मिस्ड कॉल के बाद उस नंबर से जुड़ी जानकारी के कई विकल्पों के साथ";
        noResponse = "कोई उत्तर नहीं";
        unansweredCallInfo = "किसी अनुत्तरित कॉल के बाद उस नंबर से जुड़ी जानकारी के कई विकल्पों के साथ";
        realTimeCallerId = "रियल-टाइम कॉलर आईडी";
        identifyCallers = "कॉल करने वालों को पहचानें - भले ही वे आपकी संपर्क सूची में न भी हों";
        additional = "अतिरिक्त";
        showCallerIdForContacts = "फोनबुक में मौजूद संपर्कों के लिए कॉलर आईडी दिखाएं";
        realTimeCallerIdPlacement = "रियल-टाइम कॉलर आईडी का स्थान निर्धारण";
        placement = "प्लेसमेन्ट्";
        top = "शीर्ष";
        middle = "मध्य";
        bottom = "अंतिम";
        introduction = "परिचय";
        usageAndPrivacyTerms = "उपयोग और निजता शर्तें पढ़ें";
        version = "संस्करण";
        currentScreen = "वर्तमान स्क्रीन";
        changeMinutes = "परिवर्तन कुछ मिनटों में प्रभावी होंगे";
        pleaseFocus = "कृपया ध्यान दें";
        realTimeCallerIdOnly = "रियल-टाइम कॉलर आईडी केवल तभी सक्रिय हो सकता है, जब कम से कम एक अन्य कॉलर आईडी विशेषता सक्रिय हो।";
        unknownCaller = "अज्ञात कॉलर";
        callerIdAfterUnlisted = "आपके संपर्क सूची से बाहर के किसी कॉल के बाद कॉलर आईडी उस नंबर से जुड़ी जानकारी के कई विकल्पों के साथ।";
        freeCallerId = "मुफ्त कॉलर आईडी";
        // The separate "\n" pieces place a blank line between paragraphs, giving three blocks in
        // total. The last block repeats the wording of usageAndPrivacyTerms but is a copy, not a
        // reference to that field.
        freeCallerIdNote = "अब इसमें एक मुफ्त कॉलर आईडी भी है। यह आपको कॉल करनेवालों की पहचान करेगा - यहां तक कि उन्हें भी पहचानेगा, जो आपकी संपर्क सूची में नहीं हैं। कॉलर आईडी कॉल के बाद पॉप-अप के रूप में दिखाई देगा और आप अपनी प्राथमिकताएं पूरी तरह एडजस्ट कर सकते हैं।\n" +
            "\n" +
            "किसी भी समय सेटिंग्स में जाकर कॉलर आईडी सक्षम/अक्षम करें।\n" +
            "\n" +
            "उपयोग और निजता शर्तें पढ़ें";
        // This shares its first paragraph verbatim with freeCallerIdNote but replaces the closing
        // link text with a longer consent paragraph, separated from the first by a blank line.
        freeCallerIdNoteFull = "अब इसमें एक मुफ्त कॉलर आईडी भी है। यह आपको कॉल करनेवालों की पहचान करेगा - यहां तक कि उन्हें भी पहचानेगा, जो आपकी संपर्क सूची में नहीं हैं। कॉलर आईडी कॉल के बाद पॉप-अप के रूप में दिखाई देगा और आप अपनी प्राथमिकताएं पूरी तरह एडजस्ट कर सकते हैं।\n" +
            "\n" +
            "इस सेवा का प्रयोग कर आप अंतिम प्रयोक्ता लाइसेंस संविदा और निजता सूचना (कूकीज़ की सूचना सहित) को स्वीकार करते हैं। यदि आप इससे सहमत नहीं हैं तो कृपया कॉलर आईडी को सेटिंग्स में जाकर निष्क्रिय कर दें।";
        settingsMenu = "सेटिंग्स";
        goToApp = "ऐप पर जाएं";
        block = "ब्लॉक";
        map = "नक्शा";
        like = "पसंद";
        unknownContactLabel = "अज्ञात संपर्क";
        editPhoneNumberInfo = "फोन नंबर की सूचना संपादित करें:";
        helpIdentifyNumber = "इस नंबर को पहचानने में दूसरों की मदद करे";
        requiredThanks = "अवश्य - मदद कर के मुझे खुशी होगी!";
        thanksHelp = "सहायता करने के लिए धन्यवाद!";
        businessNumber = "बिजनेस नंबर";
        category = "वर्ग";
        businessName = "बिजनेस नाम";
        saveButton = "सहेजें";
        firstName = "पहला नाम";
        lastName = "अंतिम नाम";
        address = "पता";
        pinCode = "पिन कोड";
        city = "शहर";
        fillAllFields = "कृपया सभी फील्ड भरें";
        screenNotShownAgain = "इस नंबर के लिए यह स्क्रीन दुबारा नहीं दिखाएँ";
        ok = "ठीक है";
        appPermissionsNeeded = "ऐप के सभी फीचरों का प्रयोग करने के लिए निम्न अनुमतियां आवश्यक हैं:";
        permissionsExplanation = "अनुमतियों की व्याख्या";
        finalStep = "अंतिम चरण";
        // The escaped quotes wrap the name of the back button inside the sentence.
        thanksEnjoy = "बहुत बढ़िया! अब आपको अन्य ऐप्स के ऊपर ड्रॉइंग की अनुमति देनी है ताकि आप फ्री कॉलर आईडी फीचर का प्रयोग कर सकें। सक्रिय करने के बाद बस \"पीछे\" बटन दबाएं";

    }
}

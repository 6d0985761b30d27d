/*
 * Parses the sign-on configuration element into serializable lookups for accounts, workflows,
 * features and avatars, all built once in the constructor. Accounts are read first because each
 * feature resolves its required and optional account names through getAccount. A feature can
 * therefore only point at accounts already listed under Accounts, and it shares those same
 * AuthAccount objects. Names from the XML are matched to enum constants ignoring letter case and
 * surrounding spaces. Unknown accounts and features are dropped, while unknown workflows are kept
 * under UNKNOWN. A missing section simply leaves its collection empty.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-on configuration, parsed from the sign-on server's config XML:
 * <pre>
 * &lt;SSOConfig&gt;
 *   &lt;Accounts&gt;&lt;Account Type="FACEBOOK"&gt; ButtonLabel, Description, UnlinkDialogTitle,
 *       UnlinkDialogMessage, Permissions/Permission* &lt;/Account&gt;&lt;/Accounts&gt;
 *   &lt;Workflows&gt;&lt;Workflow Type="BELRAVEL_LOGIN" LinkAccountEnabled="true"&gt;
 *       &lt;Step Name="login"&gt; Title, Description, Fields/Field[Name]{Hint},
 *       Buttons/Button[Name]{Label, YCUrl}, ExtraData/Entry[Key]=text &lt;/Step&gt;
 *   &lt;/Workflow&gt;&lt;/Workflows&gt;
 *   &lt;Features&gt;&lt;Feature Type="STH_CARD" TnCsRequired="false"&gt;
 *       RequiredAccounts/Account*, OptionalAccounts/Account* (account type names),
 *       Promo{Title, PageTitle, Description, ImageUrl, MobileBackgroundUrl,
 *       Buttons/Button[Type, ButtonType]{Label, YCUrl}} &lt;/Feature&gt;&lt;/Features&gt;
 * &lt;/SSOConfig&gt;
 * </pre>
 */
public class SSOConfigData implements Serializable {

    /** The accounts a user can sign in with or link, in config order. */
    public ArrayList<AuthAccount> accounts = new ArrayList<>();

    /** The workflows by WorkflowType name. */
    public Map<String, Workflow> workflows = new HashMap<>();

    /** The gated features by SSOFeatureType name. */
    public Map<String, FeatureConfig> features = new HashMap<>();

    /** The pictures a user may take as profile image, in config order. */
    public ArrayList<Avatar> avatars = new ArrayList<>();

    /**
     * Every section is optional: when getChildWithName gives null, that block is skipped. The
     * order of the four blocks matters only for Features, which must come after Accounts.
     */
    public SSOConfigData(Node node) {
        Node accountsNode = node.getChildWithName("Accounts");
        if (accountsNode != null) {
            for (Node accountNode : accountsNode.getChildrenWithName("Account")) {
                AuthAccount account = new AuthAccount(accountNode);
                // An account whose Type names no AuthenticationType gets a null type and is left
                // out here, so getAccount never meets a null-typed entry.
                if (account.type != null) {
                    accounts.add(account);
                }
            }
        }
        Node workflowsNode = node.getChildWithName("Workflows");
        if (workflowsNode != null) {
            for (Node workflowNode : workflowsNode.getChildrenWithName("Workflow")) {
                Workflow workflow = new Workflow(workflowNode);
                // The key is the type's name. Two workflows of one type keep only the later one,
                // and every unrecognized type lands on the single key "UNKNOWN", each one
                // overwriting the previous.
                workflows.put(WorkflowType.toString(workflow.type), workflow);
            }
        }
        Node avatarsNode = node.getChildWithName("Avatars");
        if (avatarsNode != null) {
            for (Node avatarNode : avatarsNode.getChildrenWithName("Avatar")) {
                avatars.add(new Avatar(avatarNode));
            }
        }
        // This block is parsed after Accounts because FeatureConfig looks account names up in
        // accounts, which must already be filled.
        Node featuresNode = node.getChildWithName("Features");
        if (featuresNode != null) {
            for (Node featureNode : featuresNode.getChildrenWithName("Feature")) {
                SSOFeatureType type = SSOFeatureType.fromString(featureNode.getAttributeWithName("Type"));
                // Features with an unknown Type are skipped, and a repeated type replaces the
                // earlier entry.
                if (type != null) {
                    features.put(type.name(), new FeatureConfig(featureNode, this));
                }
            }
        }
    }

    /** The account config of this type, or null when the config offers none. */
    public AuthAccount getAccount(AuthenticationType type) {
        // Linear scan in config order, so with repeated types the first listed account wins.
        // Passing null returns null, because no stored account has a null type.
        for (AuthAccount account : accounts) {
            if (account.type == type) {
                return account;
            }
        }
        return null;
    }

    /** How many workflows let the user link their account to another (the settings' linked accounts row). */
    public int getNumberOfWorflowsWithLinkAccountsEnabled() {
        // Counts over the map's values, so a workflow replaced by a later one of the same type is
        // not counted. For example, with BELRAVEL_LOGIN and FACEBOOK enabled and BELRAVEL_REGISTER
        // not, the count is 2.
        int count = 0;
        for (Workflow workflow : workflows.values()) {
            if (workflow.linkAccountEnabled) {
                count++;
            }
        }
        return count;
    }

    /** The text of a child, or null when it has none or it is empty. */
    private static String text(Node node, String child) {
        String text = node.getTextForChild(child);
        return text == null || text.isEmpty() ? null : text;
    }

    /** A feature that may require a signed-in account before it opens. */
    public enum SSOFeatureType {
        LOYALTY,
        FF_LOYALTY,
        EXPERIENCE,
        GATED_OOYALA,
        APPETIZE,
        PROMOTIONS_WEB,
        STH_HUB,
        TOP_CATEGORY,
        REFRESH_TICKET,
        SETTINGS,
        /** The season-ticket member card. */
        STH_CARD;

        /** The feature with this name (any letter case), or null for null or an unknown name. */
        public static SSOFeatureType fromString(String name) {
            // The name is trimmed before the case-insensitive compare, so " sth_card " gives
            // STH_CARD.
            if (name != null) {
                for (SSOFeatureType type : values()) {
                    if (type.name().equalsIgnoreCase(name.trim())) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /** The kind of sign-in or registration flow a workflow or landing button starts. */
    public enum WorkflowType {
        BELRAVEL_LOGIN,
        BELRAVEL_REGISTER,
        FACEBOOK,
        TICKETMASTER,
        TICKETMASTER_PRESENCE,
        TICKETMASTER_REGISTER,
        ONESPORT,
        CLEENG,
        FF_LOGIN,
        FF_REGISTER,
        VERITIX,
        VERITIX2,
        INVISION,
        SPORTSGROUND_LOGIN,
        YC_URL,
        UNKNOWN;

        /** The type's name, the key of SSOConfigData.workflows; null for null. */
        public static String toString(WorkflowType type) {
            return type == null ? null : type.name();
        }

        /** The type with this name (any letter case), UNKNOWN otherwise. */
        static WorkflowType fromString(String name) {
            // An unmatched name gives UNKNOWN rather than null, so every Workflow and AuthButton
            // has a non-null type. For example, "ticketmaster " gives TICKETMASTER and "TM" gives
            // UNKNOWN.
            for (WorkflowType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /** A picture offered as profile image: {@code <Avatar ImageUrl="..."/>}. */
    public static class Avatar implements Serializable {
        public final String imageUrl;

        Avatar(Node node) {
            imageUrl = node.getAttributeWithName("ImageUrl");
        }
    }

    /** An account the user can sign in with or link, and how settings presents it. */
    public static class AuthAccount implements Serializable {
        public AuthenticationType type;
        public String buttonLabel;
        public String description;
        public String unlinkDialogTitle;
        public String unlinkDialogMessage;
        /** The read permissions to ask for (Facebook). */
        public ArrayList<String> permissions = new ArrayList<>();

        AuthAccount(Node node) {
            // A type name that matches no AuthenticationType leaves type null, and the config
            // constructor then drops this account.
            type = authType(node.getAttributeWithName("Type"));
            buttonLabel = text(node, "ButtonLabel");
            description = text(node, "Description");
            unlinkDialogTitle = text(node, "UnlinkDialogTitle");
            unlinkDialogMessage = text(node, "UnlinkDialogMessage");
            Node permissionsNode = node.getChildWithName("Permissions");
            if (permissionsNode != null) {
                for (Node permission : permissionsNode.getChildrenWithName("Permission")) {
                    // Permission texts are kept exactly as given, in document order.
                    permissions.add(permission.text);
                }
            }
        }
    }

    /** The accounts a feature needs (all of the required ones, or any optional one) and its landing page. */
    public static class FeatureConfig implements Serializable {
        public SSOFeatureType type;
        public ArrayList<AuthAccount> requiredAccounts = new ArrayList<>();
        public ArrayList<AuthAccount> optionalAccounts = new ArrayList<>();
        /** Whether the user must accept the feature's terms before it opens. */
        public boolean tnCsRequired;
        public PromoConfig promo;

        /** A feature the config does not gate: no accounts, no terms, no landing page. */
        public FeatureConfig() {
        }

        FeatureConfig(Node node, SSOConfigData config) {
            // Type is matched again from the attribute. For features built by the config
            // constructor it is never null, because that constructor skips unknown types.
            type = SSOFeatureType.fromString(node.getAttributeWithName("Type"));
            tnCsRequired = node.getBooleanAttributeWithName("TnCsRequired");
            addAccounts(node.getChildWithName("RequiredAccounts"), config, requiredAccounts);
            addAccounts(node.getChildWithName("OptionalAccounts"), config, optionalAccounts);
            Node promoNode = node.getChildWithName("Promo");
            // Without a Promo element the feature has no landing page, and promo stays null.
            promo = promoNode != null ? new PromoConfig(promoNode) : null;
        }

        /**
         * Resolves each Account child's text to a type and then to the config's own AuthAccount.
         * Unknown names, and names not listed under Accounts, are skipped. For example,
         * RequiredAccounts holding FACEBOOK while Accounts lacks it leaves requiredAccounts empty.
         */
        private static void addAccounts(Node listNode, SSOConfigData config, ArrayList<AuthAccount> into) {
            if (listNode == null) {
                return;
            }
            for (Node accountNode : listNode.getChildrenWithName("Account")) {
                AuthAccount account = config.getAccount(authType(accountNode.text));
                if (account != null) {
                    into.add(account);
                }
            }
        }
    }

    /** A feature's sign-in landing page. */
    public static class PromoConfig implements Serializable {
        public String title;
        /** The texts and image links below are "" when the config gives none; the landing page reads their length. */
        public String pageTitle = "";
        public String description = "";
        public String imageUrl = "";
        public String mobileBackgroundUrl = "";
        public ArrayList<AuthButton> buttons = new ArrayList<>();

        /** An empty page with no buttons. */
        public PromoConfig() {
        }

        PromoConfig(Node node) {
            // Only the title goes through text(), so an empty Title becomes null.
            title = text(node, "Title");
            pageTitle = node.getTextForChild("PageTitle");
            description = node.getTextForChild("Description");
            imageUrl = node.getTextForChild("ImageUrl");
            mobileBackgroundUrl = node.getTextForChild("MobileBackgroundUrl");
            Node buttonsNode = node.getChildWithName("Buttons");
            if (buttonsNode != null) {
                for (Node buttonNode : buttonsNode.getChildrenWithName("Button")) {
                    buttons.add(new AuthButton(buttonNode));
                }
            }
        }
    }

    /** A landing page button: the workflow it starts, or a link (YC_URL), or skip/close (buttonType). */
    public static class AuthButton implements Serializable {
        public WorkflowType type;
        public String label;
        public String buttonType;
        public String ycurl;

        AuthButton(Node node) {
            // A Type that matches no WorkflowType gives UNKNOWN; buttonType is kept as the raw
            // attribute text.
            type = WorkflowType.fromString(node.getAttributeWithName("Type"));
            buttonType = node.getAttributeWithName("ButtonType");
            label = text(node, "Label");
            ycurl = text(node, "YCUrl");
        }
    }

    /** A sign-in or registration flow, as named steps (e.g. "login", "credential_error"). */
    public static class Workflow implements Serializable {
        public WorkflowType type;
        public boolean linkAccountEnabled;
        public Map<String, WorkflowStepConfig> steps = new HashMap<>();

        Workflow(Node node) {
            type = WorkflowType.fromString(node.getAttributeWithName("Type"));
            linkAccountEnabled = node.getBooleanAttributeWithName("LinkAccountEnabled");
            for (Node stepNode : node.getChildrenWithName("Step")) {
                // Steps are keyed by their Name attribute, and a repeated name keeps the last
                // step.
                steps.put(stepNode.getAttributeWithName("Name"), new WorkflowStepConfig(stepNode));
            }
        }

        /** The step with this name, or null. */
        public WorkflowStepConfig getStepConfig(String name) {
            return steps.get(name);
        }
    }

    /** One screen of a workflow: its texts, form fields (by name and in order), buttons and free extra data. */
    public static class WorkflowStepConfig implements Serializable {
        public String title;
        public String description;
        public Map<String, Object> extraData = new HashMap<>();
        public Map<String, FormField> fields = new HashMap<>();
        /**
         * Every field goes into both fields and fieldList: the map serves lookup by name, and the
         * list keeps document order. With a repeated name, the map holds only the last field while
         * the list holds both.
         */
        public ArrayList<FormField> fieldList = new ArrayList<>();
        public HashMap<String, WorkflowButton> buttons = new HashMap<>();

        WorkflowStepConfig(Node node) {
            title = text(node, "Title");
            description = text(node, "Description");
            Node fieldsNode = node.getChildWithName("Fields");
            if (fieldsNode != null) {
                for (Node fieldNode : fieldsNode.getChildrenWithName("Field")) {
                    FormField field = new FormField(fieldNode);
                    fields.put(field.name, field);
                    fieldList.add(field);
                }
            }
            Node buttonsNode = node.getChildWithName("Buttons");
            if (buttonsNode != null) {
                for (Node buttonNode : buttonsNode.getChildrenWithName("Button")) {
                    // Buttons are keyed by their Name attribute, and a repeated name keeps the
                    // last one.
                    buttons.put(buttonNode.getAttributeWithName("Name"), new WorkflowButton(buttonNode));
                }
            }
            Node extraNode = node.getChildWithName("ExtraData");
            if (extraNode != null) {
                for (Node entry : extraNode.getChildrenWithName("Entry")) {
                    // An Entry with no text is stored as "", so a key parsed here never maps to
                    // null, and each parsed value is a String despite the map's Object type.
                    extraData.put(entry.getAttributeWithName("Key"), entry.text == null ? "" : entry.text);
                }
            }
        }
    }

    /** A form field of a workflow step. */
    public static class FormField implements Serializable {
        public String name;
        public String hint;

        FormField(Node node) {
            name = node.getAttributeWithName("Name");
            hint = text(node, "Hint");
        }
    }

    /** A button of a workflow step, opening a link. */
    public static class WorkflowButton implements Serializable {
        public String label;
        public String ycUrl;

        WorkflowButton(Node node) {
            label = text(node, "Label");
            ycUrl = text(node, "YCUrl");
        }
    }

    /** The account type with this name (any letter case), or null. */
    private static AuthenticationType authType(String name) {
        // Shared by AuthAccount and FeatureConfig so both sides of the account lookup match names
        // the same way: trimmed, case-insensitive, and null when nothing matches.
        if (name != null) {
            for (AuthenticationType type : AuthenticationType.values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return null;
    }
}

package de.ralbeto.lottokitng.generated;

/**
 * The app implements this and passes it to LottoKit.init. Each sync flag opts one kind of data
 * into fetching from the backend.
 */
public interface LottoKitConfig {
    /**
     * If true, the SDK tries to fetch all drawings
     */
    boolean syncDrawings();

    /**
     * If true, the SDK tries to fetch all news
     */
    boolean syncNews();

    /**
     * If true, the SDK tries to fetch the user data based on the user's device id
     */
    boolean syncUser();

    /**
     * If true, the SDK tries to fetch all ticket bundles
     */
    boolean syncTicketBundles();

    /**
     * If true, the SDK tries to fetch all statistics
     */
    boolean syncStatistics();

    /**
     * Configuration for the generic AppKit
     */
    AppKitConfig appKitConfig();

    /**
     * Submission configuration
     */
    SubmissionsConfig submissionsConfig();

    /**
     * Configuration for the backend
     */
    BackendConfig backendConfig();
}

/*
 * Loads the saved carts and the API address once in the constructor, then keeps them in memory and
 * rewrites the whole file after every change. Saving a cart marks its items CREATED, moves it to
 * the end of the list, stores it and sends it; sync sends one GET per open cart. Each answer comes
 * back through request, which switches to the main thread and hands a successful reply to apply.
 * Apply updates statuses, stores, and only then notifies the listeners and the tickets tab. The
 * query methods walk the in-memory list and compare providers and statuses by identity.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: online submissions at the Lotto24 shop, kept in submissions.json with the shop's API
 * base URL. Saving one sends the cart to the shop (POST {base}submissions); sync asks the shop for
 * the status of each open one (GET {base}submissions/{id}) and tells the listeners, on the main
 * thread, of each ticket bundle whose status changed. The shop answers both with
 * {"id":"...","checkoutURL":"...","items":[{"ticketBundleId":"...","status":"ACTIVE"}]}.
 */
class SubmissionsImpl implements Submissions {
    private static final String FILE = "submissions.json";
    /** Where the shop's API is when the setting is "". */
    static final String DEFAULT_API_BASE_URL = "https://www.lottery-shop.example/webshop/api/v1/";
    /** Where the shop's checkout sends the buyer back to: the app's tickets. */
    private static final String CALLBACK_URL = "cleverlotto://view/tickets";
    /**
     * Copy-on-write, so a listener that adds or removes listeners while being notified does not
     * disturb the loop in apply.
     */
    private final CopyOnWriteArrayList<SubmissionListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Order matters: save appends the cart, so the newest carts are last, and queryForTicketBundle
     * searches backwards from there.
     */
    private final ArrayList<SubmissionImpl> mSubmissions = new ArrayList<>();
    /**
     * "" stands for the built-in address; see baseUrl.
     */
    private String mApiBaseUrl;

    SubmissionsImpl() {
        JSONObject json = CoreContext.read(FILE);
        mApiBaseUrl = json.optString("apiBaseUrl", "");
        JSONArray submissions = json.optJSONArray("submissions");
        // A file without a submissions array loads as an empty list.
        for (int i = 0; submissions != null && i < submissions.length(); i++) {
            JSONObject s = submissions.optJSONObject(i);
            SubmissionImpl submission = new SubmissionImpl();
            submission.setId(s.optString("id"));
            submission.setLastUpdateTimestamp(s.optLong("lastUpdateTimestamp"));
            // With org.json, put with a null value drops the key. A cart written without a
            // checkout address therefore reads back as null here, not as "".
            submission.mCheckoutURL = s.optString("checkoutURL", null);
            JSONObject v = s.optJSONObject("voucher");
            if (v != null) {
                Voucher voucher = Voucher.create(v.optString("code"));
                // discountAmount is only written when the voucher has one, so its absence leaves
                // the voucher without an amount rather than zero.
                if (v.has("discountAmount")) voucher.setDiscountAmount(AmountImpl.of(v.optDouble("discountAmount")));
                voucher.setDiscountPercentage(v.optDouble("discountPercentage", 0));
                submission.setVoucher(voucher);
            }
            JSONArray items = s.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject it = items.optJSONObject(j);
                TicketBundle bundle = CoreContext.sCore.queryTicketBundleByID(it.optString("ticketBundleId"));
                if (bundle == null) continue;
                SubmissionItemImpl item = new SubmissionItemImpl(bundle);
                item.setStatus(ConstantImpl.SubmissionStatusImpl.byStringId(it.optString("status")));
                submission.addItem(item);
            }
            if (!submission.items().isEmpty()) mSubmissions.add(submission);
        }
    }

    /**
     * The list is written from scratch, so carts skipped while loading are gone for good after the
     * first change.
     */
    private void write() {
        try {
            JSONArray submissions = new JSONArray();
            for (SubmissionImpl s : mSubmissions) {
                JSONObject json = new JSONObject().put("id", s.id()).put("lastUpdateTimestamp", s.lastUpdateTimestamp())
                        .put("checkoutURL", s.checkoutURL()).put("items", items(s, false));
                if (s.voucher() != null) json.put("voucher", voucher(s.voucher()));
                submissions.put(json);
            }
            CoreContext.write(FILE, new JSONObject().put("apiBaseUrl", mApiBaseUrl).put("submissions", submissions));
        } catch (JSONException e) {
            // Wrapped as unchecked so that setters such as setApiBaseUrl can call write without
            // declaring JSONException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file stores only bundle ids and statuses (withBundles false). The request body sent to
     * the shop also carries each bundle's full JSON.
     */
    private static JSONArray items(SubmissionImpl s, boolean withBundles) throws JSONException {
        JSONArray items = new JSONArray();
        for (SubmissionItem item : s.items()) {
            JSONObject it = new JSONObject().put("ticketBundleId", ((SubmissionItemImpl) item).mBundleId).put("status", item.status().stringID());
            if (withBundles) it.put("ticketBundle", ((TicketBundleImpl) item.ticketBundle()).toJson());
            items.put(it);
        }
        return items;
    }

    private static JSONObject voucher(Voucher v) throws JSONException {
        JSONObject json = new JSONObject().put("code", v.code()).put("discountPercentage", v.discountPercentage());
        if (v.discountAmount() != null) json.put("discountAmount", v.discountAmount().value());
        return json;
    }

    String apiBaseUrl() { return mApiBaseUrl; }

    /**
     * Persisted at once. Requests already sent keep the address they were built with, because
     * baseUrl is read when a request is built.
     */
    void setApiBaseUrl(String url) {
        mApiBaseUrl = url;
        write();
    }

    /** The shop's API address: the setting, or the shop's own host when it is "". */
    private String baseUrl() {
        String url = mApiBaseUrl.isEmpty() ? DEFAULT_API_BASE_URL : mApiBaseUrl;
        // A setting without a trailing slash gets one, so appending "submissions" or "checkout/"
        // forms a new path segment instead of extending the last one.
        return url.endsWith("/") ? url : url + "/";
    }

    private void request(String method, String url, String body, SubmissionImpl submission) {
        HttpRequestImpl request = new HttpRequestImpl(url);
        request.setMethod(method);
        if (body != null) {
            request.setBody(body);
            request.setHeader("Content-Type", "application/json");
        }
        // The HTTP callback may run on any thread. All handling, including changes to the
        // submission and the file write, is moved to the main thread.
        CoreContext.sConfig.httpService().executeRequest(request, (status, response) -> CoreContext.onMain(() -> {
            // Integer division keeps the hundreds digit: 201 gives 2 and passes, while 404 gives 4
            // and is only logged, leaving the submission unchanged.
            if (status / 100 != 2) {
                CoreContext.log("Shop: HTTP " + status + " for " + url + ": " + response);
                return;
            }
            try {
                apply(submission, new JSONObject(response));
            } catch (JSONException e) {
                CoreContext.log("Shop: can't read the answer for " + url + ": " + e);
            }
        }));
    }

    /** Takes the shop's checkout address and statuses; each changed item is reported with the status it had before. */
    private void apply(SubmissionImpl submission, JSONObject answer) throws JSONException {
        // Replaces the checkout address that save built locally, but only when the shop sends one.
        if (answer.has("checkoutURL")) submission.mCheckoutURL = answer.getString("checkoutURL");
        ArrayList<Object[]> changed = new ArrayList<>();
        JSONArray items = answer.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            for (SubmissionItem item : submission.items()) {
                // Items are matched by bundle id. Answer entries for bundles not in the cart are
                // ignored.
                if (!((SubmissionItemImpl) item).mBundleId.equals(it.getString("ticketBundleId"))) continue;
                SubmissionStatus before = item.status(), now = ConstantImpl.SubmissionStatusImpl.byStringId(it.getString("status"));
                // Identity comparison relies on byStringId returning the shared status constants.
                // An unchanged status produces no event.
                if (now == before) continue;
                item.setStatus(now);
                // Each entry holds the item, its previous status and the winnings from the answer;
                // 0 when the shop sends none.
                changed.add(new Object[]{item, before, AmountImpl.of(it.optDouble("winnings", 0))});
            }
        }
        // Still written when nothing changed, so a new checkout address from the answer is
        // persisted.
        if (changed.isEmpty()) {
            write();
            return;
        }
        // The update time only moves when at least one status changed.
        submission.setLastUpdateTimestamp(System.currentTimeMillis());
        write();
        // Each listener first gets one onSubmissionUpdated, then one onItemUpdated per changed
        // item, before the next listener is called.
        for (SubmissionListener l : mListeners) {
            l.onSubmissionUpdated(submission);
            for (Object[] c : changed) l.onItemUpdated(submission, (SubmissionItem) c[0], (SubmissionStatus) c[1], (Amount) c[2]);
        }
        CoreContext.sTabTickets.fire();
    }

    /**
     * addIfAbsent keeps a listener registered twice from receiving each event twice.
     */
    @Override public void addListener(SubmissionListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(SubmissionListener listener) { mListeners.remove(listener); }

    /** Submissions of that provider with a bundle not yet finished: waiting for payment, bought or cancelled. */
    @Override public ArrayList<Submission> queryOpen(SubmissionProviderType type) {
        ArrayList<Submission> result = new ArrayList<>();
        for (SubmissionImpl s : mSubmissions) {
            // Providers are compared by reference.
            if (s.providerType() != type) continue;
            for (SubmissionItem item : s.items()) {
                // One unfinished item is enough to keep the whole cart open and included in sync.
                if (item.status() != SubmissionStatus.FINISHED()) {
                    result.add(s);
                    break;
                }
            }
        }
        return result;
    }

    /** The latest submission holding the bundle, or null. */
    @Override public Submission queryForTicketBundle(TicketBundle bundle) {
        for (int i = mSubmissions.size() - 1; i >= 0; i--) if (mSubmissions.get(i).itemOfTicketBundle(bundle) != null) return mSubmissions.get(i);
        return null;
    }

    @Override public SubmissionStatus queryStatusForTicketBundle(TicketBundle bundle) {
        Submission submission = queryForTicketBundle(bundle);
        // A bundle never submitted reports CREATED, the same as a freshly saved one.
        return submission != null ? submission.statusOfTicketBundle(bundle) : SubmissionStatus.CREATED();
    }

    /** A submission of that provider that the shop has taken (a bundle active or finished), or null. */
    @Override public Submission queryAnyValidSubmission(SubmissionProviderType type) {
        for (SubmissionImpl s : mSubmissions) {
            if (s.providerType() != type) continue;
            for (SubmissionItem item : s.items()) {
                if (item.status() == SubmissionStatus.ACTIVE() || item.status() == SubmissionStatus.FINISHED()) return s;
            }
        }
        return null;
    }

    /** Gives the cart an id, its checkout page and status CREATED, stores it and sends it to the shop. */
    @Override public void save(Submission submission) throws Exception {
        SubmissionImpl s = (SubmissionImpl) submission;
        // canSubmit only fails for an empty cart, which is rejected before anything is stored or
        // sent.
        if (s.canSubmit() != SubmissionCheckResult.SUCCESS()) throw new IllegalStateException("Nothing to submit");
        // An existing id is kept, so saving the same cart again updates it in place instead of
        // adding a second one.
        if (s.id().isEmpty()) s.setId(CoreContext.newId());
        String base = baseUrl();
        s.mCheckoutURL = base + "checkout/" + s.id();
        s.setLastUpdateTimestamp(System.currentTimeMillis());
        for (SubmissionItem item : s.items()) item.setStatus(SubmissionStatus.CREATED());
        // Removing first prevents a duplicate entry and moves a re-saved cart to the end as the
        // newest.
        mSubmissions.remove(s);
        mSubmissions.add(s);
        // Stored before the request is sent, so the cart survives even if the shop never answers.
        write();
        // The price comes from SubmissionImpl.price: with a voucher, the bundles' full prices less
        // the voucher's discount; otherwise their spending.
        JSONObject body = new JSONObject().put("id", s.id()).put("callbackUrl", CALLBACK_URL).put("price", s.price()).put("items", items(s, true));
        if (s.voucher() != null) body.put("voucher", voucher(s.voucher()));
        request("POST", base + "submissions", body.toString(), s);
        CoreContext.sTabTickets.fire();
    }

    /** Asks the shop for the status of each open submission. */
    @Override public void sync() {
        // Each open cart gets its own GET. The answers arrive asynchronously and in any order,
        // each handled by apply on the main thread.
        for (Submission s : queryOpen(SubmissionProviderType.LOTTO24())) request("GET", baseUrl() + "submissions/" + s.id(), null, (SubmissionImpl) s);
    }

    @Override public SubmissionProvider providerL24() { return SubmissionProviderL24Impl.INSTANCE; }

    @Override public void save(Submission submission, boolean sync) { throw new UnsupportedOperationException(); }
    @Override public SubmissionProvider providerWithType(SubmissionProviderType type) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryAll() { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryUpdatedSince(long timestamp) { throw new UnsupportedOperationException(); }
    @Override public Submission queryByID(String id) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Submission> queryValidSubmissions(SubmissionProviderType type) { throw new UnsupportedOperationException(); }
}

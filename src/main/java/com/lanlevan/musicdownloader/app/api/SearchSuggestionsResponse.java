package com.lanlevan.musicdownloader.app.api;

/**
 * The suggestions for a typed query, as the suggestion service's deserializer builds them.
 */
public class SearchSuggestionsResponse {
    public final String[] suggestions;

    public SearchSuggestionsResponse(String[] suggestions) {
        this.suggestions = suggestions;
    }

    public String[] getSuggestions() {
        return suggestions;
    }
}

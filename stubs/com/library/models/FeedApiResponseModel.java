// Replacement for the outside feed library: a feed answer; its body holds the parsed model (or the raw string when no model class was given) and is null on failure.
package com.library.models;

public class FeedApiResponseModel {

    private final Body body;

    public FeedApiResponseModel(Body body) {
        this.body = body;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final Object modelData;

        public Body(Object modelData) {
            this.modelData = modelData;
        }

        public Object getModelData() {
            return modelData;
        }
    }
}

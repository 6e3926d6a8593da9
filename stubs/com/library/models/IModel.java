// Replacement for the outside feed library: marks a model a feed can be parsed into.
package com.library.models;

public interface IModel {
}

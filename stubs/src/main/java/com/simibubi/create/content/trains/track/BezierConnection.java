// Stand-in for Create: a curved track segment between two track positions.
package com.simibubi.create.content.trains.track;

public class BezierConnection {
}

// Stand-in for the component's View3D: how a 3-D chart is seen: rotation, elevation, distance,
// height and depth (percent), gap, perspective, clustering, auto scaling, flat walls.
package com.f1j.chart;

public class View3D
{
    public short rotation = 20, elevation = 15, distance = 30, height = 100, depth = 100, gap = 150;
    public boolean perspective, clustered, autoScale = true, flatWalls;
}

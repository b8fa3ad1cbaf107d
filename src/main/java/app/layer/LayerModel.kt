/*
 * Holds a layer's opacity, bounds, affine transform, optional clip path and shapes, built from
 * either a JSONObject or a LayerData. Both constructors share defaults: alpha 0, zero bounds,
 * identity values for absent transform parts, and a null clip path for missing or empty text.
 * Setters are private, so fields change only during construction, though the Matrix returned by
 * the getter is itself mutable.
 */
package app.layer

import android.graphics.Matrix
import app.layer.data.LayerData
import app.util2.Bounds
import org.json.JSONObject

/**
 * 图层数据模型类
 * 描述图层的透明度、布局、变换矩阵、裁剪路径和形状列表
 */
class LayerModel {
    /**
     * 图层透明度
     */
    var alpha: Double = 0.0
        private set

    /**
     * 图层布局信息
     */
    var layout: Bounds = Bounds(0.0, 0.0, 0.0, 0.0)
        private set

    /**
     * 图层变换矩阵
     * 用于缩放、平移、倾斜等变换
     */
    var matrix: Matrix = Matrix()
        private set

    /**
     * 图层包含的形状列表
     * 可包含多个形状数据对象
     */
    var shapes: List<Shape> = emptyList()
        private set

    /**
     * 裁剪路径对象
     * 可能为 null，表示不使用裁剪
     */
    var clipPath: ClipPath? = null
        private set

    /**
     * 通过 JSON 对象解析层配置
     * @param data JSON 格式的配置数据
     */
    constructor(data: JSONObject) {
        // 解析透明度
        alpha = data.optDouble("alpha", 0.0)

        // 解析布局信息（安全空值处理）
        data.optJSONObject("layout")?.let {
            // An absent layout keeps the zero bounds, and each absent field inside it defaults to
            // 0 on its own.
            layout = Bounds(
                x = it.optDouble("x", 0.0),
                y = it.optDouble("y", 0.0),
                width = it.optDouble("width", 0.0),
                height = it.optDouble("height", 0.0)
            )
        }

        // 解析变换矩阵
        data.optJSONObject("transform")?.let {
            val values = FloatArray(9)
            val a = it.optDouble("a", 1.0).toFloat()  // 缩放X
            val b = it.optDouble("b", 0.0).toFloat()  // 倾斜Y
            val c = it.optDouble("c", 0.0).toFloat()  // 倾斜X
            val d = it.optDouble("d", 1.0).toFloat()  // 缩放Y
            val tx = it.optDouble("tx", 0.0).toFloat()  // 平移X
            val ty = it.optDouble("ty", 0.0).toFloat()  // 平移Y

            // 填充 3x3 矩阵
            values[0] = a
            // Android Matrix values are row-major, so rows [a, c, tx] and [b, d, ty] give x' = a*x
            // + c*y + tx. For example, a=2 and tx=10 map x=5 to 20.
            values[1] = c
            values[2] = tx
            values[3] = b
            values[4] = d
            values[5] = ty
            // A last row of 0, 0, 1 keeps the transform affine.
            values[6] = 0f
            values[7] = 0f
            values[8] = 1f
            matrix.setValues(values)
        }

        // 解析裁剪路径（安全空值处理）
        val tempClipPath = data.optString("clipPath")
        if (!tempClipPath.isNullOrEmpty()) {
            clipPath = ClipPath(tempClipPath)
        }

        // 解析形状列表（安全空值处理）
        data.optJSONArray("shapes")?.let {
            val tempShapes = mutableListOf<Shape>()
            for (i in 0 until it.length()) {
                // Entries that are not JSON objects are skipped, so shapes may be shorter than the
                // array.
                it.optJSONObject(i)?.let { shapeObj ->
                    tempShapes.add(Shape(shapeObj))
                }
            }
            // Without a shapes array, the empty default list stays.
            shapes = tempShapes.toList()
        }
    }

    /**
     * 通过 LayerData 对象初始化层配置
     * @param data 结构化层数据对象
     */
    constructor(data: LayerData) {
        // 解析透明度（空安全）
        alpha = data.alpha?.toDouble() ?: 0.0

        // 解析布局信息（空安全）
        data.layout?.let { layoutData ->
            layout = Bounds(
                x = layoutData.x?.toDouble() ?: 0.0,
                y = layoutData.y?.toDouble() ?: 0.0,
                width = layoutData.width?.toDouble() ?: 0.0,
                height = layoutData.height?.toDouble() ?: 0.0
            )
        }

        // 解析变换矩阵（空安全）
        data.transform?.let { transformData ->
            val values = FloatArray(9)
            // Each null component takes its identity value, so a transform giving only tx and ty
            // is a pure translation.
            val a = transformData.a ?: 1f
            val b = transformData.b ?: 0f
            val c = transformData.c ?: 0f
            val d = transformData.d ?: 1f
            val tx = transformData.tx ?: 0f
            val ty = transformData.ty ?: 0f

            values[0] = a
            values[1] = c
            values[2] = tx
            values[3] = b
            values[4] = d
            values[5] = ty
            values[6] = 0f
            values[7] = 0f
            values[8] = 1f
            matrix.setValues(values)
        }

        // 解析裁剪路径（空安全）
        val tempClipPath = data.clipPath
        // This branch assigns clipPath even for empty text, giving null just as the JSON
        // constructor leaves it.
        clipPath = if (tempClipPath.isNullOrEmpty()) null else ClipPath(tempClipPath)

        // 解析形状列表
        shapes = data.shapes.map { shapeData ->
            Shape(shapeData)
        }
    }
}

/*
 * Mutable request holder for cloud queries, with "emp" and -1 defaults. toString reports only
 * boardType, queryQcode and selectedList, leaving out source, mode, scene and location fields.
 */
package ime.cloud.request

class RequestElvoVelInfo {
    var selectedList: MutableList<String>? = null
    var boardType = ""
    var queryQcode = ""
    var cloudSource = "emp"
    var cloudMode = -1
    var cloudScene = "emp"
    var city: String? = null
    var cityCode: String? = null
    var location: String? = null


    override fun toString(): String {
        return StringBuilder("RequestElvoVelInfo, boardType=").append(boardType).append(" queryQcode=").append(queryQcode)
                .append(" selectedList=").append(selectedList).toString()
    }
}

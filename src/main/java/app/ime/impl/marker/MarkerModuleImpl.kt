package app.ime.impl.marker

import app.ime.service.MarkerModule
import com.xiaojinzi.component.anno.ServiceAnno

//空现类
@ServiceAnno(value = [MarkerModule::class],singleTon = true)
class MarkerModuleImpl :MarkerModule {

}

package app.ime.service

//模块标记
interface MarkerModule{

}

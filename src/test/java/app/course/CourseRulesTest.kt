package app.course

import com.dorravel.smart.viewmodel.CCListViewModel
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.SavedStateHandle
import com.valtatix.serverlib.GBServerRepository

// The rules the course jobs rest on: the keyword key of a course name and the download defaults.
@RunWith(RobolectricTestRunner::class)
class CourseRulesTest {
    private fun viewModel(): CCListViewModel {
        val app = RuntimeEnvironment.getApplication()
        return CCListViewModel(app, GBServerRepository(app), SavedStateHandle())
    }

    @Test
    fun keywordKeyTakesTheInitialConsonantOfEachHangulSyllableAndLowercasesTheRest() {
        val vm = viewModel()
        // First and last syllables of the block, a double consonant, and text outside the block.
        assertEquals("ㄱㅎㄲ", vm.extractInitialConsonants("가힣까"))
        assertEquals("ㅎㄱ cc 18", vm.extractInitialConsonants("한강 CC 18"))
        assertEquals("ㄱㅏ", vm.extractInitialConsonants("ㄱㅏ"))
    }

    @Test
    fun downloadDefaultsABlankClubCountToOneAndNeedsACcidAndADevice() {
        val blank = CCElement().apply { ccid = "5"; csCount = " " }
        CCListViewModel.prepareCcForDownload(blank)
        assertEquals("1", blank.csCount)
        val kept = CCElement().apply { csCount = "3" }
        // No ccid and no device: nothing is sent, and the count stays.
        CCListViewModel.prepareCcForDownload(kept)
        assertEquals("3", kept.csCount)
    }
}
